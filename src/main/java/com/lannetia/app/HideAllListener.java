/*
 * Action listener holding one document; each event, whatever its source, makes the same call on
 * that document with false.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the annotations of the selected edges.
 */
final class HideAllListener implements ActionListener
{
	private FLDocument document;
	
	HideAllListener(FLDocument doc)
	{
		document = doc;
	}

	public final void actionPerformed(ActionEvent e)
	{
		document.setSelectionEdgeAnnotationsVisible(false);
	}
}
