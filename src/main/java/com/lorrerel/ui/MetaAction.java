/*
 * Action that only carries values and describes menus: SEPARATOR marks a separator, SUBACTIONS
 * holds an Action[] of entries, and LABEL or ACTIONRES names a submenu. buildMenu makes the JMenu
 * and addItems fills it with the same rules as ActionMenu.addActions; performing the action does
 * nothing.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JMenu;

public final class MetaAction implements Action
{
	private boolean		enabled	= true;
	private HashMap	values	= new HashMap();

	static
	{
		new MetaAction("SEPARATOR", Boolean.TRUE);
	}

	public MetaAction()
	{
	}

	public MetaAction(String key, Object value)
	{
		putValue(key, value);
	}

	public final Object getValue(String key)
	{
		return values.get(key);
	}

	public final void putValue(String key, Object value)
	{
		values.put(key, value);
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void addPropertyChangeListener(PropertyChangeListener ps)
	{
	}

	public final void removePropertyChangeListener(PropertyChangeListener ps)
	{
	}

	public final void actionPerformed(ActionEvent event)
	{
	}

	private void addItems(JMenu menu)
	{
		// SUBACTIONS must hold an Action[]; a missing value makes the loop throw
		// NullPointerException.
		Action[] actions = (Action[]) getValue("SUBACTIONS");
		for (Action a : actions)
		{
			if (a instanceof MetaAction)
			{
				Object o = a.getValue("SEPARATOR");
				if (o != null && (Boolean) o == true)
				{
					menu.addSeparator();
				}
				else
				{
					o = a.getValue("SUBACTIONS");
					if (o != null && o instanceof Action[])
					{
						try
						{
							menu.add(((MetaAction) a).buildMenu());
						}
						catch (ActionException x)
						{
							x.printStackTrace();
						}
					}
				}
			}
			else
			{
				// Plain entries go to JMenu.add, so this submenu gets no spacer-icon padding.
				menu.add(a);
			}
		}
	}

	public final JMenu buildMenu() throws ActionException
	{
		JMenu res = null;

		// LABEL takes precedence over ACTIONRES; a value with both uses the LABEL string as the
		// menu text.
		Object o = getValue("LABEL");
		if (o != null)
		{
			res = new JMenu((String) o);
		}

		if (res == null)
		{
			o = getValue("ACTIONRES");
			if (o != null)
			{
				res = new JMenu(new NoOpAction(this, (ActionDescriptor) o));
			}
		}

		if (res == null)
		{
			throw new ActionException(this, "MetaAction must have either a LABEL or ACTIONRESOURCE defined");
		}

		addItems(res);

		return res;
	}
}
