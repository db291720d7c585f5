package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that exports the diagram as a JPEG image; the export asks for the options and the file.
 */
final class ExportDiagramAction extends MenuAction
{
	private MainFrame app;

	ExportDiagramAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * The cast requires the host's current document to be a Diagram; any other type throws
	 * ClassCastException.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		((Diagram) app.host.getDocument()).exportJpg(null, null);
	}
}
