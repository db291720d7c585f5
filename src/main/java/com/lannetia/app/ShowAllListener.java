package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes every element of the document visible.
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
		document.setAllVisible(true);
	}
}
