/*
 * Registered for DOCUMENT_NEEDS_DATA, so the palette's unsaved text is written to the current
 * element through the accessor before the document's data is used.
 */
package unnamed;

final class CommitObserver implements Observer
{
	private Palette palette;

	CommitObserver(Palette palette)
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
	}
}
