package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;
import unnamed.CustomSymbolsDialog;

import java.awt.event.ActionEvent;

/**
 * Menu action that opens the dialog listing the document's custom symbols.
 */
final class ManageCustomSymbolsAction extends MenuAction
{
	private MainFrame app;

	ManageCustomSymbolsAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// A new dialog is built on every click, owned by the host frame and bound to the frame's
		// current document.
		new CustomSymbolsDialog(app.host.getFrame(), app.document).setVisible(true);
	}
}
