/*
 * Updates the drag tool's pan selection from its start point to its current point, then animates
 * the tool by the selection region's vector scaled by zoom.
 */
package unnamed;

final class ApplyUpdate implements Runnable
{
	ApplyUpdate(final ViewportDragTool tool)
	{
		owner = tool;
	}

	@Override
	public final void run()
	{
		final SelectionTool panHandler = owner.viewportTool.getPanHandler();

		panHandler.updateSelection(owner.getStart().toIntPoint(),
			owner.currentPoint.toIntPoint());

		final Vector2D delta = panHandler.getRegion().toVector2D();
		final double animationRate = 0.5;
		// At zoom 1.0 the factor is 1.0 / 0.5 = 2, so the region vector is halved.
		final double scaleFactor = owner.getZoomFactor() / animationRate;
		final Vector2D vec = delta.divide(scaleFactor);

		owner.animateTo(vec);
	}

	private ViewportDragTool owner;
}
