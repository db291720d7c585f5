/*
 * Handles a pick from the symbol menu. The ADD entry opens the symbol import dialog. Any other
 * symbol is set on the inspector's chooser and applied to the document's nodes. While this happens
 * the owner's updating flag is raised.
 */
package unnamed;

import com.lorrerel.symbol.Symbol;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.SymbolMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ActionSelectionListener extends AbstractAction 
{
    private ElementInspector owner;

    ActionSelectionListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Returns early while the inspector is filling its own controls, so setting the chooser
        // below does not write back to the document.
        if (owner.updating) {
            return;
        }
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        SymbolMenuItem item = (SymbolMenuItem) event.getSource();
        Symbol s = item.getSymbol();
        if (s == Symbol.ADD) {
            w.getDocument2().showSymbolImportDialog(null);
        } else {
            // The flag is held across both calls, so handlers that check updating ignore the
            // changes these calls cause.
            owner.updating = true;
            owner.entitySymbolChooser.setSymbol(s);
            w.getDocument2().setNodeSymbols(s);
            owner.updating = false;
        }
    }
}
