/*
 * Holds an unscaled click point, the document holder and the view for a context-menu request, and
 * queues ContextMenuTask on the event thread when executed.
 */
package unnamed;

import com.lannetia.app.Diagram;
import com.lannetia.app.Edition;

import javax.swing.SwingUtilities;

public final class ContextMenuAction extends InteractionTask {
    
    boolean editable;
    
    final Point2 clickPoint;
    final Diagram docHolder;
    final DiagramPanel view;
    
    public ContextMenuAction(EventDispatcher dispatcher, Point2 where, Diagram doc, DiagramPanel view) {
        super(dispatcher);
        this.clickPoint = where;
        this.docHolder = doc;
        this.view = view;
        Edition.getInstance();
        // Always true here, so every menu branch in ContextMenuTask is open.
        this.editable = true;
    }
    
    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new ContextMenuTask(this));
    }
}
