package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import com.lorrerel.ui.UiUtils;

final class RecentFileAction extends AbstractAction {
	RecentFileAction(RecentFilesMenu menu, String itemTitle) {
		super(itemTitle);
	}

	public final void actionPerformed(ActionEvent e) {
		// RecentFilesMenu.addItem attaches the RecentFile under this key.
		RecentFile rf = (RecentFile) this.getValue("recentdocnode");
		File f = new File(rf.path);
		if (!f.exists()) {

			// remove all recent files menu items that hold this Node
			RecentFilesMenu.removeRecentFile(rf);

			UiUtils.showDontAskAgainDialog(RecentFilesMenu.application
					.getMainFrame(), RecentFilesMenu.bundle
					.getString("app.title.error"), RecentFilesMenu.bundle
					.getString("app.message.cannot.open.recent.file"), null,
					RecentFilesMenu.bundle.getString("app.open.recent.alert.key"),
					RecentFilesMenu.application.getClass());
			return;
		}
		// Looked up before opening, so null here means the open created a new document. An entry
		// already at index 0 needs no reordering.
		BaseDocument doc = RecentFilesMenu.application.findDocument(f);
		RecentFilesMenu.application.openFile(f);
		// If this was to open a new document, advise RecentFilesMenu to add
		// the file.
		if (rf.index != 0 && doc == null) {
			doc = RecentFilesMenu.application.findDocument(f);
			if (doc != null) {
				RecentFilesMenu.addRecentFile(doc.getDocumentController());
			}
		}
	}
}
