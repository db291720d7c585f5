/*
 * Constrained-axis task that runs the base execute step, then queues ElementUpdateTask. Depending
 * on the horizontal and vertical flags, that task selects the captured element with a value or
 * clears the view's selection.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lannetia.app.Diagram;

import javax.swing.SwingUtilities;

public final class ElementUpdateAction extends AxisConstrainedTool {
    
    DiagramPanel view;
    Marker element;
    Object value;
    
    public ElementUpdateAction(EventDispatcher dispatcher, boolean horizontal, boolean vertical,
            DiagramPanel view, Diagram doc, Marker element, Object value) {
        super(dispatcher, horizontal, vertical);
        this.view = view;
        this.element = element;
        this.value = value;
    }
    
    @Override
    public final void execute() {
        super.execute();
        SwingUtilities.invokeLater(new ElementUpdateTask(this));
    }
    
    @Override
    public final boolean isRepeatable() {
        // Repeatable only when the vertical flag is off.
        if (!this.vertical) {
            return true;
        }
        return false;
    }
}
