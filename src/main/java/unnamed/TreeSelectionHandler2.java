/*
 * Sends each selection change in the domain inspector panel's tree to the editor window's
 * dispatcher, which updates the menu state from the event.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler2 implements TreeSelectionListener 
{
    private DomainInspectorPanel panel;

    TreeSelectionHandler2(DomainInspectorPanel panel) 
    {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event)
    {
        // The panel's container is cast to EditorWindow, so the panel must be placed in one.
        DocumentHolder w = ((EditorWindow) panel.container).getDocumentHolder();
        w.getDispatcher().updateMenuState(event);
    }
}
