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
 * Shows the import dialog, then either merges domains into this document or opens the file as a
 * document.
 */
final class ImportFileAction extends MenuAction
{
	/**
	 * Built on first use and reused for later native imports.
	 */
	private DocumentInfo nativeFileAction;
	private MainFrame app;
	
	ImportFileAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);

		app = frame;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		ImportFileDialog dialog = new ImportFileDialog(app.application.getMainFrame(), app.document);
		
		// The dialog must be closed before its file and choice are read.
		dialog.setVisible(true);
	
		File f = dialog.getFile();
		
		// A null file means nothing was chosen, so nothing happens.
		if (f != null)
		{
			// choice 1 imports the file as domains into the current document
			if (dialog.getChoice() == 1)
			{
				// Any exception during the read or import is swallowed and the import is dropped.
				try
				{
					DomainTree t = app.application.getDomainTree();
					EntityClassTreeRoot r = (EntityClassTreeRoot)t.getModel().getRoot();
					
					// New domains go after the existing top-level entries, e.g. index 3 when the
					// root has 3 children.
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
				if (nativeFileAction == null)
				{
					Edition edition = MainFrame.edition;
					nativeFileAction = new DocumentInfo("fl.filetype.native", FLRes.getInstance());
					// Marked modified so the loaded document counts as changed.
					nativeFileAction.markModified(true);
				}
	
				FLApplication.getInstance().loadDocumentOfType(nativeFileAction, f);
			}
		}
	}
}
