/*
 * Action listener holding one document; each event, whatever its source, makes the same call on
 * that document with true.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the annotations of the selected edges.
 */
final class ShowAllListener implements ActionListener
{
	private FLDocument document;
	
	ShowAllListener(FLDocument doc)
	{
		document = doc;
	}

	public final void actionPerformed(ActionEvent e)
	{
		document.setSelectionEdgeAnnotationsVisible(true);
	}
}
