/*
 * Listens to application windows, and for those with a controller keeps the application's
 * windowsByController map ordered by recent use and hiddenCount equal to the number of iconified
 * windows. It delivers a VisibleWindowCountChanged notification on open, iconify, deiconify and
 * close. When the last tracked window closes, the process exits unless the platform supports
 * transparent windows.
 */
package com.lorrerel.app;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import com.lorrerel.ui.ApplicationPlatform;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class WindowTracker extends WindowAdapter
{
	private AbstractApplication application;

	WindowTracker(AbstractApplication owner)
	{
		this.application = owner;
	}

	public final void windowOpened(WindowEvent e)
	{
		Window w = e.getWindow();

		if (application.findController(w) != null)
		{
			Notification n = new Notification(
					"VisibleWindowCountChanged", this.application);

			NotificationCenter.getInstance().deliver(n);
		}
	}

	public final void windowActivated(WindowEvent e)
	{
		Window w = e.getWindow();

		DocumentWindow doc;
		if ((doc = application.findController(w)) != null)
		{
			// Move the activated window to the front of the ordered map
			this.application.windowsByController.remove(doc);

			Map tempMap = this.application.windowsByController;
			// A LinkedHashMap keeps insertion order, so putting the activated entry into a fresh
			// map before the rest moves it first: A, B, C becomes C, A, B when C is activated.
			this.application.windowsByController = new LinkedHashMap();

			if (w instanceof JFrame)
				this.application.windowsByController.put(doc, (JFrame) w);

			this.application.windowsByController.putAll(tempMap);
		}
	}

	public final void windowIconified(WindowEvent e)
	{
		Window w = e.getWindow();

		DocumentWindow doc;
		if ((doc = application.findController(w)) != null)
		{
			JFrame frame;
			frame = (JFrame) this.application.windowsByController.remove(doc);
			// Removing and re-putting moves the entry to the end: A, B, C becomes B, C, A when A
			// is iconified.
			this.application.windowsByController.put(doc, frame);

			++this.application.hiddenCount;

			Notification n = new Notification(
					"VisibleWindowCountChanged", this.application);

			NotificationCenter.getInstance().deliver(n);
		}
	}

	public final void windowDeiconified(WindowEvent e)
	{
		Window w = e.getWindow();

		if (application.findController(w) != null)
		{
			--this.application.hiddenCount;

			Notification n = new Notification(
					"VisibleWindowCountChanged", this.application);

			NotificationCenter.getInstance().deliver(n);
		}
	}

	public final void windowClosed(WindowEvent e)
	{
		Window w = e.getWindow();

		DocumentWindow doc;
		if ((doc = application.findController(w)) != null)
		{
			this.application.windowsByController.remove(doc);

			// A window closed while iconified was still counted as hidden, so the count is lowered
			// here.
			if (((w instanceof JFrame))
					&& (((JFrame) w).getExtendedState() == JFrame.ICONIFIED))

				--this.application.hiddenCount;

			Notification n = new Notification(
					"VisibleWindowCountChanged", this.application);

			NotificationCenter.getInstance().deliver(n);
		}

		// The listener is detached from every closed window, tracked or not.
		w.removeWindowListener(this);

		if ((this.application.windowsByController.isEmpty())
				&& (!ApplicationPlatform.getInstance()
						.isTransparentWindowSupported()))
		{
			this.application.log("Exiting...");
			System.exit(0);
		}
	}
}
