/*
 * Menu action that asks, in a three-button dialog over the document window, whether to save the
 * current domains as defaults or delete the saved defaults.
 */
package com.lannetia.app;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class SaveDefaultsPromptAction extends MenuAction
{
	private MainFrame app;
	
	SaveDefaultsPromptAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object[] options =
		{ AppRes.instance.getText("app.cancel"), AppRes.instance.getText("app.save"), FLRes.getInstance().getText("fl.restore") };

		ApplicationPlatform platform = ApplicationPlatform.getInstance();
		
		int button = platform.showOptionDialog(app.document.getView().getDocumentHolder()
				.getWindow(), FLRes.getInstance().getText("fl.save.domains.as.defaults.message"), FLRes
				.getInstance().getText("fl.save.domains.as.defaults.title"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, 0);
		
		// Button indexes follow the options array: 0 is Cancel, 1 Save, 2 Restore; any other
		// returned value leaves everything as it was.
		if (button == 1)
			app.document.saveDomainDefaults();
		else if (button == 2)
			FLDocument.deleteDomainDefaults();
	}
}
