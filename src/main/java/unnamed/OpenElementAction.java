/*
 * Captures a node and document holder for a double-click open. Execute queues OpenElementTask on
 * the event thread only when a node was hit, so a null element schedules nothing.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lannetia.app.Diagram;

import javax.swing.SwingUtilities;

public final class OpenElementAction extends InteractionTask {
    
    final Marker element;
    final Diagram docHolder;
    
    public OpenElementAction(EventDispatcher dispatcher, Marker elem, Diagram doc) {
        super(dispatcher);
        this.element = elem;
        this.docHolder = doc;
    }
    
    @Override
    public final void execute() {
        if (this.element != null) {
            SwingUtilities.invokeLater(new OpenElementTask(this));
        }
    }
}
