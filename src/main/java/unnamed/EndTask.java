/*
 * Clears the workspace end point before calling onEnd with the release point, so onEnd sees it
 * cleared.
 */
package unnamed;

final class EndTask extends PointTask {

	private AbstractDragTool tool;

	EndTask(AbstractDragTool tool,
			Point2 point) {
		super(tool, point);

		this.tool = tool;
	}

	@Override
	public final void run() {
		tool.getWorkspace()
				.setEndPoint(null);
		tool.onEnd(
				point);
	}

}
