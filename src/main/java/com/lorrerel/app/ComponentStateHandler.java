/*
 * Finds the edit-state handler for a Swing component by its class. When the exact class has no
 * handler, it falls back to the nearest superclass that has one and caches that match for the
 * exact class. Text components share one text handler, registered when this class loads. Each
 * lookup also calls install on the component.
 */
package com.lorrerel.app;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public abstract class ComponentStateHandler
{
	private static final Map handlers = new HashMap();

	static
	{
		registerHandler(new TextComponentStateHandler(), JTextComponent.class);
	}

	private JComponent component;

	public abstract boolean isWritable(JComponent c);

	public abstract boolean hasSelection(JComponent c);

	public abstract boolean canDelete(JComponent c);

	public abstract void deleteSelection(JComponent c);

	public static ComponentStateHandler getHandler(JComponent c)
	{
		Class type = c.getClass();
		ComponentStateHandler handler;
		// c must not be null; a class with no registered ancestor makes the walk reach null and
		// return null.
		if ((handler = (ComponentStateHandler) handlers.get(type)) != null)
			handler.install(c);
		else
		{
			// Walk up the superclasses and cache the first handler found for this type
			Class t = type;
			do
			{
				if (t == null)
					break;

				if ((t = t.getSuperclass()) != null)
					if ((handler = (ComponentStateHandler) handlers.get(t)) != null)
					{
						// Caching under the exact class lets the next lookup for, say, a JTextArea
						// hit the map directly.
						registerHandler(handler, type);
						handler.install(c);
						break;
					}
			}

			while (handler == null);
		}

		return handler;
	}

	public void install(JComponent c)
	{
	}

	protected ComponentStateHandler()
	{

	}

	public final void setComponent(JComponent c)
	{
		this.component = c;
	}

	public final JComponent getComponent()
	{
		return this.component;
	}

	private static void registerHandler(ComponentStateHandler handler,
			Class type)
	{
		handlers.put(type, handler);
	}
}
