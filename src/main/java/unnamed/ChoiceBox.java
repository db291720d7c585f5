/*
 * Combo box of NamedItem choices drawn by a MenuItemListCellRenderer. An optional OptionFilter
 * narrows the list handed to the combo box, while name lookup and getSelectedNamedItem work on the
 * array given to the constructor.
 */
package unnamed;

import com.lorrerel.CollectionUtil;
import com.lorrerel.NamedItem;
import com.lorrerel.ui.MenuItemListCellRenderer;
import com.lorrerel.ui.ResizableComboBox;

///////////////////////////////////////////////////////////////////////////////
final class ChoiceBox extends ResizableComboBox {
	private CollectionUtil lookup;
	private NamedItem[] items;

	///////////////////////////////////////////////////////////////////////////
	public ChoiceBox(NamedItem[] itemArray, OptionFilter filterRef) {
		super(filterRef != null ? filterRef.filter(itemArray) : itemArray, 20);
		setRenderer(new MenuItemListCellRenderer());
		lookup = new CollectionUtil(itemArray);
		items = itemArray;
	}

	///////////////////////////////////////////////////////////////////////////
	public final NamedItem findItem(String name) {
		return lookup.find(name);
	}

	///////////////////////////////////////////////////////////////////////////
	public final NamedItem getSelectedNamedItem() {
		// With nothing selected, getSelectedIndex returns -1 and this array access throws.
		return items[getSelectedIndex()];
	}

	///////////////////////////////////////////////////////////////////////////
	public final void selectItem(NamedItem item) {
		for (int i = 0; i < items.length; ++i) {
			// Matches by identity, not equals; an item not in the array leaves the selection
			// unchanged.
			if (items[i] == item) {
				setSelectedIndex(i);
				break;
			}
		}
	}
}
