package unnamed;

import com.lorrerel.graph.ElementId;

/**
 * Writes the constrained flag for the shape's element into the document.
 */
final class SetDocumentFlagTask implements Runnable {
	private boolean flag;
	private DateShapeEditor editor;

	SetDocumentFlagTask(DateShapeEditor editor, boolean flag) {
		this.editor = editor;
		this.flag = flag;
	}

	public final void run() {
		ElementId elementId = (ElementId) editor.shape.getDrawing();
		editor.shape.document.setFlag(elementId, flag);
	}
}
