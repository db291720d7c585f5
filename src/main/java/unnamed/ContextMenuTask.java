/*
 * Shows the context menu that matches whatever lies under a click. The click point is scaled to
 * hit-test the view, and the element's kind picks the menu and may reset the selection. The menu
 * is then placed at the click in the view's component coordinates.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.GraphicsUtils;
import com.lannetia.app.FLDocument;

import javax.swing.JPopupMenu;

final class ContextMenuTask implements Runnable {
    
    private ContextMenuAction owner;
    
    ContextMenuTask(ContextMenuAction action) {
        this.owner = action;
    }
    
    @Override
    public final void run() {
        // Get click location
        Point2 clickPoint = this.owner.view.scale(this.owner.clickPoint);
        // Get element at location
        ElementId itemAtPoint = this.owner.view.getElementAt(clickPoint);
        
        // Stays null when the hit element matches none of the checked kinds, or when nothing was
        // hit and editing is off; no menu then appears.
        JPopupMenu menu = null;
        FLDocument doc = this.owner.docHolder.getDocument();
        
        // Determine which menu to show based on item type
        if (itemAtPoint != null) {
            if (doc.hasNode(itemAtPoint)) {
                doc = this.owner.docHolder.getDocument();
                // An already selected element keeps the current, possibly multi-element selection
                // intact; an unselected one becomes the only selection.
                if (!doc.isSelected(itemAtPoint)) {
                    doc.setSelectionTo(itemAtPoint);
                }
                
                menu = doc.isLinkPresent(itemAtPoint) ? doc.getBackEdgeMenu() : doc.getEdgeMenu();
            } else if (doc.hasOwner(itemAtPoint) && this.owner.editable) {
                if (!(doc = this.owner.docHolder.getDocument()).isSelected(itemAtPoint)) {
                    doc.setSelectionTo(itemAtPoint);
                }
                
                menu = doc.getJunctorMenu();
            } else if (doc.hasParent(itemAtPoint) && this.owner.editable) {
                if (!(doc = this.owner.docHolder.getDocument()).isSelected(itemAtPoint)) {
                    doc.setSelectionTo(itemAtPoint);
                }
                
                menu = doc.getEntityMenu();
            } else if (doc.hasGroup(itemAtPoint)) {
                // Unlike the other kinds, a group always replaces the selection, even when it is
                // already selected.
                doc.setSelectionTo(itemAtPoint);
                menu = doc.getGroupMenu();
            }
        } else if (this.owner.editable) {
            doc.clearSelection();
            menu = doc.getDomainMenu();
        }
        
        // Show the menu if we have one
        if (menu != null) {
            menu.setInvoker(this.owner.view);
            // Uses the unscaled click point, since the popup is placed in component coordinates
            // rather than the scaled coordinates used for hit-testing.
            Point2 mousePos = GraphicsUtils.componentPoint(this.owner.view, this.owner.clickPoint);
            menu.setLocation((int) mousePos.x, (int) mousePos.y);
            menu.setVisible(true);
        }
    }
}
