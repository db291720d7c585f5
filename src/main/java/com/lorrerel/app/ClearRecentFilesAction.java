/*
 * Empties the shared recent-file list: each menu still attached loses its file items and separator
 * and keeps only its clear item, now disabled, while detached menus are dropped from tracking and
 * the stored count is reset to 0.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

final class ClearRecentFilesAction extends MenuAction {
	ClearRecentFilesAction(RecentFilesMenu owner, String code, FLResources r) {
		super(code, r);
	}

	public final void actionPerformed(ActionEvent e) {
		Iterator i = RecentFilesMenu.menus.iterator();
		Vector badMenus = new Vector();
		while (i.hasNext()) {
			RecentFilesMenu m = (RecentFilesMenu) i.next();
			if (m.getParent() != null) {
				// this menu is still in use
				Iterator fileIter = RecentFilesMenu.recentFiles.iterator();
				while (fileIter.hasNext()) {
					fileIter.next();
					// File items sit at the top of every menu, so removing index 0 once per recent
					// file strips them all, which is why this runs before recentFiles is cleared.
					m.remove(0);
				}
				m.remove(0); // the separator
				JMenuItem noItems = m.getItem(0);
				noItems.setEnabled(false);
			} else {
				// the menu's parent is gone so clean up our tracking container
				badMenus.add(m);
			}
		}
		RecentFilesMenu.recentFiles.clear();

		// Detached menus are removed only after the scan, since removing them from menus during
		// the iteration would break that iterator.
		i = badMenus.iterator();
		while (i.hasNext()) {
			RecentFilesMenu m = (RecentFilesMenu) i.next();
			RecentFilesMenu.menus.remove(m);
		}

		Preferences prefs = RecentFilesMenu.application.getPreferences();
		prefs.putInt("recentfiles.count", 0);
		try {
			prefs.sync();
		} catch (BackingStoreException ex) {
		}
	}
}
