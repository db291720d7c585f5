/*
 * Sets the workspace end point to the tool's canvas-space target, while onUpdate receives the view
 * point it was built with.
 */
package unnamed;

final class UpdateTask extends PointTask {

	private AbstractDragTool tool;

	UpdateTask(AbstractDragTool tool,
			   Point2 point) {
		super(tool, point);

		this.tool = tool;
	}

	@Override
	public final void run() {
		Point2i targetPoint
				= tool.target;

		tool.getWorkspace()
				.setEndPoint(targetPoint);
		tool.onUpdate(point);
	}

}
