/*
 * When the action fires, reaches the document through the inspector's editor window and calls
 * collapseAll with false, as against true in the recursive listener.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Collapses the selected groups one level.
 */
final class CollapseGroupsListener implements ActionListener
{
    private ElementInspector owner;

    CollapseGroupsListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // The cast requires the inspector's container to be an EditorWindow, or it throws
        // ClassCastException.
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().collapseAll(false);
    }
}
