/*
 * Clears the arrow highlight of the editor's shape and repaints only the arrow's box.
 */
package unnamed;

final class DeselectShapeTask implements Runnable {
	private DateShapeEditor editor;

	DeselectShapeTask(DateShapeEditor editor) {
		this.editor = editor;
	}

	public final void run() {
		editor.shape.arrow.setHighlighted(false);
		editor.shape.owner.repaintRegion(editor.shape.getBounds().roundOut().toRect2i());
	}
}
