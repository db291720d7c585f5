/*
 * Redraws the owning drag tool's pan selection from its start point to its current point.
 */
package unnamed;

final class RefreshView implements Runnable
{
	RefreshView(final ViewportDragTool tool)
	{
		owner = tool;
	}

	@Override
	public final void run()
	{
		owner.viewportTool.getPanHandler().updateSelection(owner.getStart().toIntPoint(),
			owner.currentPoint.toIntPoint());
	}

	private ViewportDragTool owner;
}
