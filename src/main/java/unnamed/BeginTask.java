/*
 * Calls the drag tool's onBegin with its point when run on the event thread.
 */
package unnamed;

final class BeginTask extends PointTask {

	private AbstractDragTool tool;

	BeginTask(AbstractDragTool tool,
			  Point2 point) {
		super(tool, point);

		this.tool = tool;
	}

	@Override
	public final void run() {
		tool.onBegin(point);
	}

}
