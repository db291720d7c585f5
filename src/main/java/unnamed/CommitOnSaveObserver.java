/*
 * A document data listener that writes dirty palette text to the current element. It skips the
 * write when there is no single selected element.
 */
package unnamed;

final class CommitOnSaveObserver implements Observer
{
	private Palette palette;

	CommitOnSaveObserver(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void onNotification(Notification notification)
	{
		if (palette.elementId != null && palette.dirty)
		{
			palette.textAccessor.setText(palette.document, palette.textComponent.getText(), palette.elementId);
			palette.dirty = false;
		}
	}
}
