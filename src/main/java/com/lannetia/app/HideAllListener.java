package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides every element of the document.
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
		document.setAllVisible(false);
	}
}
