/*
 * Sets the palette's dirty flag on any insert, removal or attribute change, including changes made
 * by refresh's own setText, which is why refresh clears the flag again.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DirtyFlagListener implements DocumentListener
{
	private Palette palette;

	DirtyFlagListener(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		palette.dirty = true;
	}
	
	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		palette.dirty = true;
	}
	
	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		palette.dirty = true;
	}
}
