package unnamed;

import com.lorrerel.graph.ElementId;

/**
 * Toggles the collapsed state of the shape's group, passing the constrained flag on as the layout flag.
 */
final class ToggleGroupCollapsedTask implements Runnable {
	private boolean flag;
	private DateShapeEditor editor;

	ToggleGroupCollapsedTask(DateShapeEditor editor, boolean flag) {
		this.editor = editor;
		this.flag = flag;
	}

	public final void run() {
		ElementId elementId = (ElementId) editor.shape.getDrawing();
		editor.shape.document.setGroupCollapsed(elementId, flag);

	}
}
