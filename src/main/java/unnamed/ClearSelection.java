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
		owner.viewportTool.getPanHandler().updateSelection((IntPoint2) null,
			(IntPoint2) null);
	}

	private ViewportDragTool owner;
}
