/*
 * Menu action that runs exportXml with a null argument on the document of the frame's application
 * field rather than its host.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that exports the project as XML.
 */
final class ExportProjectXmlAction extends MenuAction
{
	private MainFrame app;
		
	ExportProjectXmlAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * The document must be a Diagram for the cast to succeed; the Edition read does not change the
	 * export call.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		Edition edition = MainFrame.edition;

		((Diagram) app.application.getDocument()).exportXml(null);
	}
}
