/*
 * A checkbox menu item that stays in step with its Action. One listener per item re-applies the
 * action's settings when its mnemonic, mnemonic index or name changes. An optional "Mnemonic
 * Index" value picks the underlined character. The root pane is found through ActionMenuItem, and
 * each item-state notification runs between a wait-cursor push and pop.
 */
package com.lorrerel.ui;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRootPane;

public class ActionCheckBoxMenuItem extends JCheckBoxMenuItem
{
	public ActionCheckBoxMenuItem(Action action)
	{
		super(action);
	}

	public ActionCheckBoxMenuItem(String text)
	{
		super(text);
	}

	/**
	 * The listener moves from the old action to the new one, so the item never hears changes from
	 * an action it no longer shows.
	 */
	public void setAction(Action a)
	{
		Action existingAction;
		if ((existingAction = getAction()) != null)
			existingAction.removePropertyChangeListener(propertyListener);

		super.setAction(a);
		// Created on first use, because the first call can come from the superclass constructor,
		// before this class's fields are set.
		if (propertyListener == null)
			propertyListener = new ActionPropertyListener(this);
		getAction().addPropertyChangeListener(propertyListener);
	}

	private PropertyChangeListener propertyListener;

	protected void configurePropertiesFromAction(Action a)
	{
		super.configurePropertiesFromAction(a);
		Object o;
		if ((o = a.getValue("Mnemonic Index")) != null)
		{
			// A value that is not an Integer is ignored, and the default mnemonic placement stays.
			if (o instanceof Integer)
				setDisplayedMnemonicIndex((Integer)o);
		}
	}

	public JRootPane getRootPane()
	{
		return ActionMenuItem.findRootPane(this);
	}

	protected void fireItemStateChanged(ItemEvent e)
	{
		try
		{
			// The pop sits in finally, so the wait cursor is removed even when an item listener
			// throws.
			WaitCursorManager.pushWaitCursor(this);
			super.fireItemStateChanged(e);
		}
		finally
		{
			WaitCursorManager.popWaitCursor(this);
		}
	}

	public void setModel(ButtonModel newModel)
	{
		super.setModel(newModel);

		Action action;
		if ((action = getAction()) != null)
			configurePropertiesFromAction(action);
	}
}
