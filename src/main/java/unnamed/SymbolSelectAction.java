/*
 * Applies a symbol picked from a menu item to the document's edge symbols, or opens the import
 * dialog for the ADD entry. The inspector's updating flag is shared with its other listeners so
 * that changes it makes itself are not handled again.
 */
package unnamed;

import com.lorrerel.symbol.Symbol;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.SymbolMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handles picks from the group symbol menu.
 */
final class SymbolSelectAction extends AbstractAction
{
    private ElementInspector owner;

    SymbolSelectAction(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Picks that fire while the inspector is setting its own controls are ignored.
        if (owner.updating) {
            return;
        }
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        Symbol s = ((SymbolMenuItem) event.getSource()).getSymbol();
        if (s == Symbol.ADD) {
            w.getDocument2().showSymbolImportDialog(null);
        } else {
            // The flag stays raised while the chooser is set, so the change that setSymbol causes
            // is not handled as a new pick.
            owner.updating = true;
            owner.groupSymbolChooser.setSymbol(s);
            w.getDocument2().setEdgeSymbols(s);
            owner.updating = false;
        }
    }
}
