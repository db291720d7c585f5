package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import unnamed.Options;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Exports the diagram as OPML; the export asks for the file and the options.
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
		((Diagram) app.application.getDocument()).exportOpml((File)null, (Options)null);
	}
}
