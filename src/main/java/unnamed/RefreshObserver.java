/*
 * Each notification reloads the palette from the document's current selection.
 */
package unnamed;

final class RefreshObserver implements Observer
{
	private Palette palette;

	RefreshObserver(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void onNotification(Notification notification)
	{
		palette.refresh();
	}
}
