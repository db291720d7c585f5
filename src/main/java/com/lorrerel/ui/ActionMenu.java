/*
 * Builds Swing menus from actions and keeps their icon column even: after items are added or
 * inserted, and when the menu gains an ancestor, ensureIcons pads iconless actions with a shared
 * spacer icon if any action has a real icon, and clears the spacers otherwise. Toggle actions
 * become check-box items that share the action's toggle model, null actions and SEPARATOR
 * meta-actions become separators, and meta-actions holding SUBACTIONS become submenus.
 */
package com.lorrerel.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.lorrerel.FLResources;

public class ActionMenu extends JMenu
{
	private static final long serialVersionUID = 1L;

	public static final int SMALL_ICON_WIDTH = 16;

	public static final Icon BLANK_ICON = new SpacerIcon(SMALL_ICON_WIDTH);

	public ActionMenu(ActionDescriptor ad)
	{
		ad.applyToMenu(this);
		// ensureIcons does nothing while the menu has no parent, so this listener reruns it once
		// the menu is placed in a component tree.
		addAncestorListener(new AncestorIconListener(this));
		addPopListener();
	}

	private void addPopListener()
	{
		PopupListener l = new PopupListener(this);
		getPopupMenu().addPopupMenuListener(l);
	}

	public ActionMenu(String baseId, FLResources resources)
	{
		this(new ActionDescriptor(baseId, resources));
	}

	public JMenuItem addAction(Action action)
	{
		return add(new ActionMenuItem(action));
	}

	public void addSeparator()
	{
		// A standard separator is added to the menu.
		super.addSeparator();
	}

	public JMenuItem add(Action action)
	{
		if (action instanceof ToggleAction)
		{
			ToggleAction ta = (ToggleAction) action;
			Icon onIcon = (Icon) ta.getValue("Small On Icon");
			ActionCheckBoxMenuItem jcmi = new ActionCheckBoxMenuItem(ta);
			jcmi.setModel(ta.getToggleModel());
			jcmi.setIcon((Icon) ta.getValue("SmallIcon"));
			jcmi.setSelectedIcon(onIcon);
			// The swap listener is only needed when a distinct selected icon exists; it switches
			// the item's icon between the on and off values as the selection changes.
			if (onIcon != null)
			{
				jcmi.addChangeListener(new ItemIconListener(this, jcmi));
			}
			return add(jcmi);
		}
		else if (action == null)
		{
			addSeparator();
			return null;
		}
		else
		{
			JMenuItem rc = add(new ActionMenuItem(action));
			ensureIcons();
			return rc;
		}
	}

	public JMenuItem insert(JMenuItem jmi, int i)
	{
		jmi = super.insert(jmi, i);
		ensureIcons();
		return jmi;
	}

	public JMenuItem insert(Action a, int i)
	{
		JMenuItem jmi = super.insert(a, i);
		ensureIcons();
		return jmi;
	}

	public void addAction(Action action, String baseId, FLResources resources)
	{
		ActionDescriptor ad = new ActionDescriptor(baseId, resources);
		ad.applyToAction(action);
		add(new ActionMenuItem(action));
		ensureIcons();
	}

	public JMenuItem add(JMenuItem jmi)
	{
		jmi = super.add(jmi);
		ensureIcons();
		return jmi;
	}

	// If any item has a real icon, pad iconless items with a blank icon;
	// otherwise clear all placeholder icons.
	final void ensureIcons()
	{
		// A menu without a parent skips the pass; AncestorIconListener triggers it again when the
		// menu is attached.
		if (getParent() == null)
		{
			return;
		}

		boolean iconify = false;

		for (int i = 0; i < getMenuComponentCount(); i++)
		{
			Component c = getMenuComponent(i);
			if (c instanceof JMenuItem)
			{
				JMenuItem jmi = (JMenuItem) c;
				Action a = jmi.getAction();
				if (a != null)
				{
					Icon ic = (Icon) a.getValue("SmallIcon");
					// Spacers placed by an earlier pass do not count as real icons, so a menu
					// whose only icons are spacers takes the else branch and has them cleared.
					if (ic != null && !(ic instanceof SpacerIcon))
					{
						iconify = true;
						break;
					}
				}
			}
		}

		if (iconify)
		{
			for (int i = 0; i < getMenuComponentCount(); i++)
			{
				Component c = getMenuComponent(i);
				if (c instanceof JMenuItem)
				{
					JMenuItem jmi = (JMenuItem) c;
					Action a = jmi.getAction();
					if (a != null)
					{
						Icon ic = (Icon) a.getValue("SmallIcon");
						if (ic == null)
						{
							// For example, items Open (real icon) and Close (no icon) leave Close
							// with BLANK_ICON so both labels line up; the icon is stored in the
							// action's values, not on the item.
							a.putValue("SmallIcon", BLANK_ICON);
						}
					}
				}
			}
		}
		else
		{
			for (int i = 0; i < getMenuComponentCount(); i++)
			{
				Component c = getMenuComponent(i);
				if (c instanceof JMenuItem)
				{
					JMenuItem jmi = (JMenuItem) c;
					Action a = jmi.getAction();
					if (a != null)
					{
						assert (a.getValue("SmallIcon") == null) || (a.getValue("SmallIcon") instanceof SpacerIcon);

						a.putValue("SmallIcon", null);
					}
				}
			}
		}
	}

	public void addActions(Action[] actions)
	{
		for (Action a : actions)
		{
			if (a instanceof MetaAction)
			{
				Object o = a.getValue("SEPARATOR");
				// A SEPARATOR value must be a Boolean; a meta-action with neither a true SEPARATOR
				// nor an Action[] under SUBACTIONS adds nothing.
				if (o != null && (Boolean) o == true)
				{
					addSeparator();
				}
				else
				{
					o = a.getValue("SUBACTIONS");
					if (o != null && o instanceof Action[])
					{
						try
						{
							add(((MetaAction) a).buildMenu());
						}
						catch (Exception x)
						{
							// A submenu that fails to build is reported and skipped, and the
							// remaining actions are still added.
							x.printStackTrace();
						}
					}
				}
			}
			else
			{
				// Plain actions, including null entries, go through add(Action), which turns null
				// into a separator.
				add(a);
			}
		}
	}
}
