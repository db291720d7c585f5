package com.lorrerel.app;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ApplicationPlatform;

/**
 * All instances show the same static recentFiles list and register in menus so every change
 * reaches each one. Menus whose parent is gone are dropped on the next update. Layout: one item
 * per file, then a separator if any files exist, then the clear item.
 */
public final class RecentFilesMenu extends ActionMenu {
	public RecentFilesMenu() {
		super(new ActionDescriptor("app.menu.open.recent", bundle));

		// The loaded flag ensures preferences are read only for the first menu built.
		loadRecentFiles();
		Iterator i = recentFiles.iterator();
		while (i.hasNext()) {
			RecentFile rf = (RecentFile) i.next();
			addItem(rf, -1);
			if (ApplicationPlatform.getInstance().isSupported2()) {
				getItem(rf.index)
						.setMnemonic(
								(rf.index < 9) ? KeyEvent.VK_1 + rf.index : KeyEvent.VK_UNDEFINED);
			}
		}
		// A separator exists only when there are files. addRecentFile relies on this when the
		// first file arrives.
		if (recentFiles.size() > 0)
			addSeparator();
		ClearRecentFilesAction clearAction = new ClearRecentFilesAction(this,
				"app.menu.clear.menu", bundle);
		clearAction.setEnabled(recentFiles.size() > 0);
		addAction(clearAction);

		menus.add(this);
	}

	private static void loadRecentFiles() {
		if (!loaded) {
			Preferences prefs = application.getPreferences();
			// Entries whose file no longer exists are skipped. Indices come from the list size, so
			// the kept entries stay numbered 0, 1, 2 without gaps.
			int count = prefs.getInt("recentfiles.count", 0);
			for (int i = 0; i < count; i++) {
				String path = prefs.get("recentfiles." + i, null);
				if (path != null) {
					File f = new File(path);
					if (f.exists()) {
						RecentFile rf = new RecentFile();
						rf.index = recentFiles.size();
						rf.path = path;
						rf.name = f.getName();
						recentFiles.add(rf);
					}
				}
			}
			loaded = true;
			// Registered once, behind the loaded flag.
			prefs.addPreferenceChangeListener(new RecentFilesPreferenceListener());
		}
	}

	private void addItem(RecentFile rf, int index) {
		String name = rf.name;
		if (ApplicationPlatform.getInstance().isSupported2()) {
			// An index of -1 appends the item using the entry's own position. Any other index
			// inserts the item there. Label prefixes run from "1 " to "9 ".
			int i = (index == -1) ? rf.index : index;
			if (i < 9)
				name = Integer.toString(i + 1) + ' ' + name;
		}

		RecentFileAction action = new RecentFileAction(this, name);
		action.putValue("recentdocnode", rf);
		if (index == -1) {
			this.addAction(action);
		} else {
			insert(action, index);
		}
	}

	private void refreshItems(int beginIndex) {
		if (ApplicationPlatform.getInstance().isSupported2()) {
			for (int i = beginIndex; i < recentFiles.size(); i++) {
				RecentFile rf = (RecentFile) recentFiles.elementAt(i);
				String name = rf.name;
				JMenuItem item = this.getItem(i);
				if (item != null) {
					// Renumbers items after they move. For example, position 2 becomes "3 name"
					// with mnemonic VK_3.
					item.setMnemonic((i < 9) ? KeyEvent.VK_1 + i : KeyEvent.VK_UNDEFINED);
					item.setText((i < 9) ? Integer.toString(i + 1) + ' ' + name
							: name);
				}
			}
		}
	}

	public static void addRecentFile(AppDocument data) {
		addRecentFile(data.getFilePath());
	}

	/**
	 * Puts the file at the top of the recent files, as opening it would.
	 */
	public static void addRecentFile(String path) {
		loadRecentFiles();
		if (path == null)
			return;
		Preferences prefs = application.getPreferences();
		Iterator i = recentFiles.iterator();
		RecentFile rf = null;
		while (i.hasNext()) {
			RecentFile candidate = (RecentFile) i.next();
			if (candidate.path.equals(path)) {
				rf = candidate;
				break;
			}
		}

		Vector badMenus = new Vector();
		if (rf != null) {
			// Reorder the document node
			int index = rf.index;
			// The entry is already on top, so nothing moves and nothing is saved.
			if (index == 0)
				return; // the document is already in the first position

			recentFiles.remove(rf);
			rf.index = 0;
			recentFiles.insertElementAt(rf, 0);
			i = menus.iterator();
			while (i.hasNext()) {
				RecentFilesMenu m = (RecentFilesMenu) i.next();
				if (m.getParent() != null) {
					// this menu is still in use
					JMenuItem c = m.getItem(index);
					m.remove(index);
					m.insert(c, 0);
					m.refreshItems(0);
				} else {
					// the menu's parent is gone so clean up our tracking
					// container
					badMenus.add(m);
				}
			}
		} else {
			// This is a new document node
			int maxNumFiles = prefs.getInt("recentfiles.max", 4);
			rf = new RecentFile();
			rf.index = 0;
			rf.path = path;
			rf.name = new File(path).getName();
			recentFiles.insertElementAt(rf, 0);
			int size = recentFiles.size();
			// Each removal shifts the next extra entry into slot maxNumFiles. Example: with max 4
			// and size 5, one entry at index 4 is removed.
			for (int index = maxNumFiles; index < size; index++) {
				recentFiles.remove(maxNumFiles);
			}

			i = menus.iterator();
			while (i.hasNext()) {
				RecentFilesMenu m = (RecentFilesMenu) i.next();
				if (m.getParent() != null) {
					// this menu is still in use
					if (size == 1) {
						// there weren't any recent files yet, so there's no
						// separator and the menu contains just the clear item

						// move the clear item below a new separator
						JMenuItem c = m.getItem(0); // the clear item
						m.remove(c);
						m.addSeparator();

						c.setEnabled(true);
						m.add(c); // now bottom
						m.addItem(rf, 0); // add document node
						if (ApplicationPlatform.getInstance().isSupported2()) {
							m.getItem(0).setMnemonic(KeyEvent.VK_1);
						}
					} else {
						m.addItem(rf, 0); // add document node
						if (ApplicationPlatform.getInstance().isSupported2()) {
							m.getItem(0).setMnemonic(KeyEvent.VK_1);
						}

						// Same trim on the menu items. It runs after the new item is inserted, so
						// positions line up with the list.
						for (int index = maxNumFiles; index < size; index++) {
							m.remove(maxNumFiles);
						}
						// addItem already labelled item 0, so the shifted items are renumbered
						// from 1.
						m.refreshItems(1);
					}
				} else {
					// the menu's parent is gone so clean up our tracking
					// container
					badMenus.add(m);
				}
			}
		}
		i = badMenus.iterator();
		while (i.hasNext()) {
			RecentFilesMenu m = (RecentFilesMenu) i.next();
			menus.remove(m);
		}
		// saveRecentFiles rewrites every index to match its list position.
		saveRecentFiles();
	}

	public static void removeRecentFile(RecentFile file) {
		Iterator i = null;
		Vector badMenus = new Vector();
		recentFiles.removeElement(file);
		i = menus.iterator();
		while (i.hasNext()) {
			RecentFilesMenu m = (RecentFilesMenu) i.next();
			if (m.getParent() != null) {
				// this menu is still in use
				m.remove(file.index);
				m.refreshItems(0);
			} else {
				// the menu's parent is gone so clean up our tracking container
				badMenus.add(m);
			}
		}

		i = badMenus.iterator();
		while (i.hasNext()) {
			RecentFilesMenu m = (RecentFilesMenu) i.next();
			menus.remove(m);
		}
		saveRecentFiles();
	}

	/**
	 * Called when a preference changes; trims the list to the maximum number
	 * of recent files.
	 */
	static void refresh() {
		// The updating flag stops a nested call from trimming again while this one runs.
		if (!updating) {
			updating = true;
			Preferences prefs = application.getPreferences();
			int maxNumFiles = prefs.getInt("recentfiles.max", 4);
			Vector badMenus = new Vector();
			int size = recentFiles.size();
			// Nothing happens when the list fits. Menus are trimmed before the list, so size still
			// matches the item count.
			if (maxNumFiles < size) {
				Iterator i = menus.iterator();
				while (i.hasNext()) {
					RecentFilesMenu m = (RecentFilesMenu) i.next();
					if (m.getParent() != null) {
						// this menu is still in use
						for (int index = maxNumFiles; index < size; index++) {
							m.remove(maxNumFiles);
						}
					} else {
						// the menu's parent is gone so clean up our tracking
						// container
						badMenus.add(m);
					}
				}
				i = badMenus.iterator();
				while (i.hasNext()) {
					RecentFilesMenu m = (RecentFilesMenu) i.next();
					menus.remove(m);
				}
				for (int index = maxNumFiles; index < size; index++) {
					recentFiles.remove(maxNumFiles);
				}
				saveRecentFiles();
			}
			updating = false;
		}
	}

	private static void saveRecentFiles() {
		Preferences prefs = application.getPreferences();
		int index = 0;
		Iterator i = recentFiles.iterator();
		while (i.hasNext()) {
			RecentFile rf = (RecentFile) i.next();
			prefs.put("recentfiles." + index, rf.path);
			rf.index = index++;
		}
		// The count bounds what loadRecentFiles reads. Keys left over from a longer earlier list
		// stay but are ignored.
		prefs.putInt("recentfiles.count", recentFiles.size());
		try {
			prefs.sync();
		} catch (BackingStoreException e) {
		}
	}

	/**
	 * Resolved when the class loads, so the application instance must exist before any
	 * recent-files code runs.
	 */
	static AbstractApplication application = AbstractApplication.getInstance();
	final static FLResources bundle = AbstractApplication.getAppResources();
	static Vector recentFiles = new Vector();
	static Vector menus = new Vector();
	private static boolean loaded = false;
	private static boolean updating = false;
}
