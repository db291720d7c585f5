/*
 * Applies the edge annotation check box to the document, so the annotations of the selected edges
 * become visible or hidden to match it.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EdgeAnnotationCheckListener implements ActionListener
{
    private ElementInspector owner;

    EdgeAnnotationCheckListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        // owner.updating is true exactly while the document applies the change.
        owner.updating = true;
        w.getDocument2().setSelectionEdgeAnnotationsVisible(owner.edgeAnnotationCheck.isSelected());
        owner.updating = false;
    }
}
