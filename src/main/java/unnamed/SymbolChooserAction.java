/*
 * Handles a choice from the symbol menu: the ADD item opens the document's symbol import dialog,
 * while any other symbol is shown in the menu and then committed along with all other pending
 * edits.
 */
package unnamed;

import com.lorrerel.symbol.Symbol;
import com.lannetia.app.SymbolMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SymbolChooserAction extends AbstractAction {
	private ClassEditorDialog dialog;
	SymbolChooserAction(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		SymbolMenuItem item = (SymbolMenuItem) e.getSource();
		Symbol symbol = item.getSymbol();
		if (symbol == Symbol.ADD) {
			dialog.app.getDocument2().showSymbolImportDialog(null);
		} else {
			dialog.symbolPanel.setSymbol(symbol);
			dialog.commitEdits();
		}

	}
}
