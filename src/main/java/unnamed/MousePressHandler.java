/*
 * Turns a mouse press in the diagram into a task: the platform's popup trigger opens a context
 * menu, and any other press is offered to the shape under the pointer when that shape implements
 * CursorProvider. Presses on empty space or on other shapes give null.
 */
package unnamed;

import com.lorrerel.Marker;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Diagram;

import java.awt.event.MouseEvent;

public final class MousePressHandler extends PressTool {
	private Diagram documentProvider;
	private DiagramPanel coordinateMapper;
	
	public MousePressHandler(EventDispatcher dispatcher, Diagram diagram, DiagramPanel drawing) {
		super(dispatcher);
		documentProvider = diagram;
		this.coordinateMapper = drawing;
	}
	
	@Override
	protected final InteractionTask createTask(Point2 point, int modifiers, MouseEvent e) {
		InteractionTask task = null;
		if (e.isPopupTrigger()) {
			task = new ContextMenuAction(getContext(), point, documentProvider, coordinateMapper);
		}
		else {
			Point2 dPoint = coordinateMapper.scale(point);
			Marker g = coordinateMapper.getNodeAt(dPoint);
			if (g != null) {
				AbstractShape shape = coordinateMapper.getShape(g);
				if (shape instanceof CursorProvider) {
					CursorProvider cshape = (CursorProvider) shape;
					// The hit test used the scaled point, but the shape gets the raw point plus
					// both the event's modifiers and the ones passed in.
					task = cshape.getCursor(getContext(), point, e.getModifiers(), modifiers);
				}
			}
		}
		return task;
	}
}
