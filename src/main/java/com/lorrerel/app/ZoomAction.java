package com.lorrerel.app;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

/**
 * Toggles the active frame between maximized and the bounds it had before. One zoomed flag and one
 * saved rectangle serve the whole action, not each frame.
 */
final class ZoomAction extends MenuAction
{
	private boolean zoomed;
	private Rectangle savedBounds;

	ZoomAction(String name, FLResources resources)
	{
		super(name, resources);
	}

	public final void actionPerformed(ActionEvent e)
	{
		Window w;
		if ((w = AbstractApplication.getActiveWindow()) instanceof JFrame)
		{
			JFrame frame = (JFrame) w;
			if (this.zoomed)
			{
				frame.setExtendedState(JFrame.NORMAL);
				frame.setBounds(this.savedBounds);
			} else
			{
				// Bounds are saved before maximizing, since afterwards they would be the maximized
				// size.
				this.savedBounds = frame.getBounds();
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			}

			this.zoomed = !this.zoomed;
		}
	}
}
