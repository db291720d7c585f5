package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Action of one item of the group colour menu: gives the selected groups the colour of the
 * ColorAction item that fired it.
 */
final class ColorChangeAction extends MenuAction
{
	private MainFrame app;

	ColorChangeAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Events from any other source are ignored, since only a ColorAction carries the colour to
		// apply.
		if (e.getSource() instanceof ColorAction) {
			app.document.setSelectionColor(((ColorAction) e.getSource()).color);
		}
	}
}
