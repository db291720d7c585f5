/*
 * Clears the owning drag tool's pan selection by passing null for both points.
 */
package unnamed;

final class ClearSelection implements Runnable
{

	ClearSelection(final ViewportDragTool tool)
	{
		owner = tool;
	}

	@Override
	public final void run()
	{
		owner.viewportTool.getPanHandler().updateSelection(null, null);
	}

	private ViewportDragTool owner;
}
