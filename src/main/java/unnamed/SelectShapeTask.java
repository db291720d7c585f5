/*
 * Selects the shape's element in the document, highlights its arrow and repaints just the arrow's
 * rounded-out box.
 */
package unnamed;

import com.lorrerel.graph.ElementId;

final class SelectShapeTask implements Runnable {
	private DateShapeEditor editor;

	SelectShapeTask(DateShapeEditor editor) {
		this.editor = editor;
	}

	public final void run() {
		ElementId elementId = (ElementId) editor.shape.getDrawing();
		editor.shape.document.setSelectionTo(elementId);
		editor.shape.arrow.setHighlighted(true);
		editor.shape.owner.repaintRegion(editor.shape.getBounds().roundOut().toRect2i());
	}
}
