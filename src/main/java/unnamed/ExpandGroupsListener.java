/*
 * On an action, calls expandAll(false) on the document of the editor window that holds the
 * inspector. False asks for one level only.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Expands the selected groups one level.
 */
final class ExpandGroupsListener implements ActionListener
{
    private ElementInspector owner;

    ExpandGroupsListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().expandAll(false);
    }
}
