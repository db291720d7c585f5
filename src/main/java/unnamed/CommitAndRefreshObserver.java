/*
 * Writes dirty palette text back to the current element, then always refreshes from the selection.
 * The order matters, because refresh replaces the text and clears the dirty flag.
 */
package unnamed;

final class CommitAndRefreshObserver implements Observer
{
	private Palette palette;

	CommitAndRefreshObserver(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void onNotification(Notification notification)
	{
		if (palette.dirty)
		{
			String text = palette.textComponent.getText();
			palette.textAccessor.setText(palette.document, text, palette.elementId);
			palette.dirty = false;
		}
		palette.refresh();
	}
}
