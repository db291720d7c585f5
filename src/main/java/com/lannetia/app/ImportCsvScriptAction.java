package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that imports a diagram from a CSV file through the embedded import script; the script opens the new document.
 */
final class ImportCsvScriptAction extends MenuAction
{
	private MainFrame app;

	ImportCsvScriptAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	/**
	 * The host's document must be a Diagram; any other type throws ClassCastException before the
	 * script runs.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// The script builds the new document in a window of its own, so the returned document
		// needs no further handling here.
		((Diagram) app.host.getDocument()).importDocument(null, FLRes.INSTANCE.getString("fl.menu.import.diagram.csv.script"));
	}
}
