/*
 * Each notification reads the selected element's text through the palette's accessor, but only
 * when the accessor reports text, and leaves palette state unchanged.
 */
package unnamed;

final class AutoApplyObserver implements Observer
{
	private Palette palette;

	AutoApplyObserver(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void onNotification(Notification notification)
	{
		if (palette.textAccessor.hasText(palette.document, palette.elementId))
		{
			palette.textAccessor.getText(palette.document, palette.elementId);
		}
	}
}
