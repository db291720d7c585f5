/*
 * Captures a click's target element, document holder and additive flag. On execute it hands
 * ClickSelectTask to the Swing event queue, so the selection change runs on the event dispatch
 * thread.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.Diagram;

import javax.swing.SwingUtilities;

public final class ClickSelectAction extends InteractionTask {
    
    final ElementId element;
    final Diagram docHolder;
    final boolean addToSelection;
    
    public ClickSelectAction(EventDispatcher dispatcher, ElementId id, Diagram doc, boolean additive) {
        super(dispatcher);
        this.element = id;
        this.docHolder = doc;
        this.addToSelection = additive;
    }
    
    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new ClickSelectTask(this));
    }
}
