package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that zooms the diagram to full size.
 */
final class ZoomFullSizeAction extends MenuAction
{
	private MainFrame app;

	ZoomFullSizeAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Goes through the application; this action keeps no zoom state of its own.
		app.application.resetZoom();
	}
}
