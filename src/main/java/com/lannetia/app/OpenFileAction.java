package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import unnamed.Options;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Opens a file through the preferences with no file and no options given.
 */
final class OpenFileAction extends MenuAction
{
	private MainFrame app;
	
	OpenFileAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		app.application.getPreferences().openFile((File)null, (Options)null);
	}
}
