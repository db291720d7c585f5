/*
 * Reads the file picked in the examples dialog and routes it by the dialog's import mode. Mode 1
 * parses the file with a DomainFileHandler bound to the frame's document and passes the result to
 * the controller's reportImport. Any other mode loads the file as a native document through
 * FLApplication. When no file is selected (null), nothing happens.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.MenuAction;
import unnamed.DomainFileHandler;
import unnamed.DomainTree;
import unnamed.EntityClassTreeRoot;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

/**
 * Shows the examples dialog, then either merges the chosen domain into this document or opens the
 * example as a document.
 */
final class OpenExamplesAction extends MenuAction
{
	private DocumentInfo nativeFileAction;
	private MainFrame app;
	
	OpenExamplesAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		ExamplesDialog dialog = new ExamplesDialog(app.host.getFrame(), app.document);
		
		dialog.setVisible(true);
	
		File f = dialog.getSelectedFile();
		
		if (f != null)
		{
			// import mode 1 imports the file as domains into the current document
			if (dialog.getImportMode() == 1)
			{
				// Any exception thrown while reading or reporting is caught and dropped, so a
				// failed import leaves no message.
				try
				{
					DomainTree t = app.application.getActiveInspector();
					// The cast requires the active inspector's root to be an EntityClassTreeRoot;
					// any other root throws ClassCastException, which the empty catch drops.
					EntityClassTreeRoot r = (EntityClassTreeRoot)t.getModel().getRoot();
					
					// The child count is taken before the file is read and is passed to
					// reportImport; for example, a root with 3 children passes 3.
					int index = r.getChildCount();
					DomainFileHandler dh = new DomainFileHandler(app.document);
					dh.readFrom(new FileInputStream(f));
					app.controller.reportImport(dh, app.document, index);
				}
				catch (Exception exc)
				{
				}
			}
			else
			{
				// The DocumentInfo is built on first use and reused after that; it is marked
				// modified before the first load.
				if (nativeFileAction == null)
				{
					Edition edition = MainFrame.edition;
					nativeFileAction = new DocumentInfo("fl.filetype.native", FLRes.getInstance());
					nativeFileAction.markModified(true);
				}
	
				FLApplication.getInstance().loadDocumentOfType(nativeFileAction, f);
			}
		}
	}
}
