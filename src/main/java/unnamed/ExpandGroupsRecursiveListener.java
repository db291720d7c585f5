/*
 * On an action, calls expandAll(true) on the document of the editor window that holds the
 * inspector. True also expands the groups nested inside, unlike ExpandGroupsListener.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Expands the selected groups and the groups inside them.
 */
final class ExpandGroupsRecursiveListener implements ActionListener
{
    private ElementInspector owner;

    ExpandGroupsRecursiveListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().expandAll(true);
    }
}
