/*
 * Menu item that shows a wait cursor while its listeners run, takes a displayed mnemonic index
 * from its action's "Mnemonic Index" value, and can paint with antialiasing. Items built from an
 * action register a MenuItemPropertyListener, so later changes to the action's name or mnemonic
 * run configurePropertiesFromAction again. The two static findRootPane methods call each other,
 * climbing from an item through its popup menu's invoker until some component reports a root pane.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;

import com.lorrerel.graphics.GraphicsUtils;

public class ActionMenuItem extends JMenuItem {
	private boolean antialiased;

	public ActionMenuItem(Action action) {
		super(action);
		PropertyChangeListener lstn = new MenuItemPropertyListener(this);
		// The listener calls back into configurePropertiesFromAction, so mnemonic index changes
		// made after construction reach this item.
		getAction().addPropertyChangeListener(lstn);
	}

	public ActionMenuItem(String text, boolean antialiased) {
		super(text);
		this.antialiased = true;
	}

	public ActionMenuItem(String text, Icon icon, boolean antialiased) {
		super(text, icon);
		this.antialiased = true;
	}

	/**
	 * The wait cursor is pushed before listeners run and popped in finally, so it is restored even
	 * if a listener throws.
	 */
	protected void fireActionPerformed(ActionEvent event) {
		try {
			WaitCursorManager.pushWaitCursor(this);
			super.fireActionPerformed(event);
		} finally {
			WaitCursorManager.popWaitCursor(this);
		}
	}

	protected void configurePropertiesFromAction(Action action) {
		super.configurePropertiesFromAction(action);
		Object mnemonicObject = action.getValue("Mnemonic Index");
		// Only an Integer value is applied; a missing or other-typed value leaves whatever index
		// the superclass set.
		if ((mnemonicObject != null) && (mnemonicObject instanceof Integer)) {
			Integer mnemonicChar = (Integer) mnemonicObject;
			setDisplayedMnemonicIndex(mnemonicChar.intValue());
		}
	}

	/**
	 * Returns the root pane that contains this component.
	 */
	public JRootPane getRootPane() {
		return findRootPane(this);
	}

	/**
	 * Returns the root pane that contains the specified component.
	 */
	public static JRootPane findRootPane(JMenuItem item) {
		JRootPane root = null;
		Container parent;
		Component invoker;

		// An item inside a popup has no root pane of its own, so the search continues from the
		// component that opened the popup; an item not in a popup, or whose invoker is not a
		// JComponent, yields null.
		if (((parent = item.getParent()) instanceof JPopupMenu) && ((invoker = ((JPopupMenu) parent).getInvoker()) instanceof JComponent)) {
			root = findRootPane((JComponent) invoker);
		}

		return root;
	}

	/**
	 * Returns the root pane that contains the specified component.
	 */
	public static JRootPane findRootPane(JComponent item) {
		JRootPane root;

		// A JMenu is asked directly first, and if it reports none it falls back to the invoker
		// chain like a plain menu item; any other component answers with its own root pane.
		if (item instanceof JMenuItem) {
			if (item instanceof JMenu) {
				root = item.getRootPane();
				if (root == null) {
					root = findRootPane((JMenuItem) item);
				}
			} else {
				root = findRootPane((JMenuItem) item);
			}
		} else {
			root = item.getRootPane();
		}

		return root;
	}

	protected void paintComponent(Graphics g) {
		// Antialiasing is switched on before the superclass paints the text and icon.
		if (antialiased) {
			GraphicsUtils.enableAntialiasing((Graphics2D) g);
		}
		super.paintComponent(g);
	}
}
