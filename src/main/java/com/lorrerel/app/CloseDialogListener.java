package com.lorrerel.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class CloseDialogListener implements ActionListener
{
	CloseDialogListener(CreditsDialog owner)
	{
	}

	public final void actionPerformed(ActionEvent e)
	{
		Window dialog;
		// The root pane's parent is taken to be the dialog window itself.
		dialog = (Window) ((JButton) e.getSource()).getRootPane().getParent();

		EventQueue systemEventQueue = Toolkit.getDefaultToolkit()
				.getSystemEventQueue();

		// Posting WINDOW_CLOSING closes the dialog as its close box would, so the close operation
		// and window listeners run.
		WindowEvent closeWindowEvent = new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING);

		systemEventQueue.postEvent(closeWindowEvent);
	}
}
