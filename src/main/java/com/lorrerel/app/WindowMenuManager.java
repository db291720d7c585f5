/*
 * Keeps one Window menu per document window in sync, so each menu lists an entry for every
 * registered window. The menus map goes from each menu to its owning window, in the order windows
 * were added. Each window also gets an observer that renames its entries when a frame title
 * changes. addWindow and removeWindow do nothing unless the platform reports isEditable.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.lorrerel.ui.ApplicationPlatform;

import unnamed.NotificationCenter;
import unnamed.Observer;

public class WindowMenuManager
{
	private static WindowMenuManager instance;

	static
	{
		instance = new WindowMenuManager();

	}

	private Map menus;
	private Map menuListeners;

	public static WindowMenuManager getInstance()
	{
		return instance;
	}

	private WindowMenuManager()
	{
		this.menus = new LinkedHashMap();
		this.menuListeners = new HashMap();
	}

	public final void addWindow(DocumentWindow w)
	{
		if (!ApplicationPlatform.getInstance().isEditable())
			return;

		JMenu menu = w.getMenu();
		if (menu == null)
			return;

		// The new menu first gets entries for the windows registered earlier, skipping closed
		// ones.
		for (Iterator i = this.menus.values().iterator(); i.hasNext();)
		{
			DocumentWindow lw;
			if (!(lw = (DocumentWindow) i.next()).isClosed())
				menu.add(createItem(lw));
		}

		// Registering before the loop puts the new window's own entry in its own menu too, as the
		// last item; with A and B open, adding C gives all three menus A, B, C.
		this.menus.put(menu, w);

		for (Iterator iter = this.menus.keySet().iterator(); iter.hasNext();)
		{
			JMenu m = (JMenu) iter.next();
			m.add(createItem(w));

			renumberItems(m);
		}

		// The window's own entry is the last one in its menu: show it bold and checked
		Component lastMenuComponent;
		(lastMenuComponent = menu.getMenuComponent(menu.getMenuComponentCount() - 1))
				.setFont(lastMenuComponent.getFont().deriveFont(Font.BOLD));

		// The cast relies on that last component being the entry just added.
		WindowMenuItem menuItem = (WindowMenuItem) lastMenuComponent;
		menuItem.selected = true;
		// Both fields are set because the item and its model each report selection from their own
		// field.
		menuItem.model.selected = true;

		MenuTitleListener listener = new MenuTitleListener(this, menu);

		NotificationCenter.getInstance()
				.addObserver(listener, "FRAME_TITLE_CHANGED", null, true);

		// Kept per window so removeWindow can unregister the same observer.
		this.menuListeners.put(w, listener);
	}

	public final void removeWindow(DocumentWindow w)
	{
		if (!ApplicationPlatform.getInstance().isEditable())
			return;

		JMenu myMenu = null;

		for (Iterator iter = this.menus.keySet().iterator(); iter.hasNext();)
		{
			JMenu menu = (JMenu) iter.next();
			for (int i = 0; i < menu.getMenuComponentCount(); ++i)
			{
				Component c;
				if ((c = menu.getMenuComponent(i)) instanceof WindowMenuItem)
				{
					WindowMenuItem mi;
					if ((mi = (WindowMenuItem) c).matchesWindow(w))
					{
						menu.remove(mi);
						break;
					}
				}
			}

			if (this.menus.get(menu) == w)
				myMenu = menu;

			renumberItems(menu);
		}

		assert myMenu != null;

		this.menus.remove(myMenu);

		NotificationCenter.getInstance().removeObserver(
				(Observer) this.menuListeners.remove(w), "FRAME_TITLE_CHANGED",
				null);
	}

	private static void renumberItems(JMenu menu)
	{
		// Entries are counted in menu order; the first nine get "1" to "9" as label and mnemonic,
		// and from the tenth on the label is null, so only the file name shows.
		if (!ApplicationPlatform.getInstance().isSupported2())
			return;

		assert SwingUtilities.isEventDispatchThread();

		int n = 1;

		for (int i = 0; i < menu.getMenuComponentCount(); ++i)
		{
			Component c;
			if ((c = menu.getMenuComponent(i)) instanceof WindowMenuItem)
			{
				WindowMenuItem mi;
				mi = (WindowMenuItem) c;
				int number = n++;

				if ((number > 0) && (number <= 9))
					mi.numberLabel = Integer.toString(number);
				else
					mi.numberLabel = null;

				mi.setText(mi.window.getFileName());

				if (mi.numberLabel != null)
					mi.setMnemonic(mi.numberLabel.charAt(0));
			}
		}
	}

	private JMenuItem createItem(DocumentWindow w)
	{
		return new WindowMenuItem(this, w);
	}

	public static void addWindowCommands(JMenu menu)
	{
		ApplicationPlatform p = ApplicationPlatform.getInstance();
		// Minimize, zoom and a separator are added only on platforms that report isMinimizable.
		if (p.isMinimizable())
		{
			menu.add(new MinimizeAction("app.menu.minimize", AppRes.instance));
			menu.add(new ZoomAction("app.menu.zoom", AppRes.instance));
			menu.addSeparator();
		}
	}
}
