/*
 * Bound to Enter in text fields and to Tab and Shift-Tab in any palette component. It writes dirty
 * text to the current element and clears the flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EnterKeyAction extends AbstractAction
{
	private Palette palette;

	EnterKeyAction(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		if (palette.dirty)
		{
			palette.textAccessor.setText(palette.document, palette.textComponent.getText(), palette.elementId);
			palette.dirty = false;
		}
	}
}
