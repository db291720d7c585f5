/*
 * Ties a preference holding a NamedItem to a ChoiceBox: the stored string is the item's name,
 * parseValue looks that name up through the box, applyToComponent selects the item by identity and
 * readFromComponent returns the selected one. The control listens to its own combo box and calls
 * reload on every action.
 */
package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import com.lorrerel.NamedItem;
import com.lorrerel.ui.ResizableComboBox;

///////////////////////////////////////////////////////////////////////////////
public final class ComboBoxItem extends PreferenceControl implements ActionListener {

	///////////////////////////////////////////////////////////////////////////
	public ComboBoxItem(PreferenceStore preferenceStore, NamedItem[] items, OptionFilter filter) {
		super(preferenceStore, new ChoiceBox(items, filter));
		final ResizableComboBox comboBox = (ResizableComboBox)getComponent();
		comboBox.addActionListener(this);
	}

	///////////////////////////////////////////////////////////////////////////
	public final void actionPerformed(ActionEvent event) {
		reload();
	}

	///////////////////////////////////////////////////////////////////////////
	public final void setFont2(Font font) {
		final ResizableComboBox comboBox = (ResizableComboBox)getComponent();
		comboBox.setFont(font);
	}

	///////////////////////////////////////////////////////////////////////////
	public final void applyToComponent(Object value) {
		final ChoiceBox choiceBox = (ChoiceBox)getComponent();
		choiceBox.selectItem((NamedItem)value);
	}

	///////////////////////////////////////////////////////////////////////////
	public final Object readFromComponent(JComponent component) {
		final ChoiceBox choiceBox = (ChoiceBox)component;
		return choiceBox.getSelectedNamedItem();
	}

	///////////////////////////////////////////////////////////////////////////
	public final Object parseValue(String string) {
		final ChoiceBox choiceBox = (ChoiceBox)getComponent();
		// Needs the component built in the constructor, since name lookup goes through the box's
		// own item list.
		return choiceBox.findItem(string);
	}

	///////////////////////////////////////////////////////////////////////////
	protected final String formatValue(Object value) {
		// Inverse of parseValue: writes the name that findItem later looks up.
		return ((NamedItem)value).getName();
	}
}
