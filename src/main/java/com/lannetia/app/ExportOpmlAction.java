package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Exports the diagram as OPML; the export asks for the file and the options.
 */
final class ExportOpmlAction extends MenuAction
{
	private MainFrame app;
	
	ExportOpmlAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}
	
	/**
	 * Takes the document from app.application, not app.host as the diagram exports do; it must be
	 * a Diagram.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		((Diagram) app.application.getDocument()).exportOpml(null, null);
	}
}
