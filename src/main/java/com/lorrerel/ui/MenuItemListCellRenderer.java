/*
 * List cell renderer that draws JMenuItem values as menu-like rows, copying each item's enabled
 * state, icon and disabled icon. Under a look and feel whose name starts with "GTK" it sets
 * borders per cell. The combo box display area (index -1) gets a lowered bevel on white, and list
 * rows get plain padding on the window color when unselected. Other looks use fixed one-pixel
 * padding and the list's own colors.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public final class MenuItemListCellRenderer extends DefaultListCellRenderer {
	/**
	 * Checked once when the renderer is created, so a later look-and-feel change does not affect
	 * an existing instance.
	 */
	private boolean gtkLookAndFeel = UIManager.getLookAndFeel().getName().startsWith("GTK");
	private AbstractBorder gtkItemBorder;
	private AbstractBorder gtkHeaderBorder;

	public MenuItemListCellRenderer() {
		setOpaque(true);
		if (gtkLookAndFeel) {
			gtkItemBorder = new EmptyBorder(1, 1, 1, 1);
			gtkHeaderBorder = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(1, 1, 1, 1));
		} else {
			// Outside GTK the border is set only here and is not changed per cell.
			setBorder(new EmptyBorder(1, 1, 1, 1));
		}
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (gtkLookAndFeel) {
			// Index -1 is how JComboBox asks for the value shown in the closed box.
			if (index == -1) {
				setBorder(gtkHeaderBorder);
				setBackground(Color.WHITE);
				setForeground(list.getForeground());
			} else if (isSelected) {
				setBorder(gtkItemBorder);
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBorder(gtkItemBorder);
				setBackground(SystemColor.window);
				setForeground(list.getForeground());
			}
		} else {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
		}

		if (value != null) {
			// A value that is not a menu item renders as a disabled empty cell.
			if ((value instanceof JMenuItem)) {
				setEnabled(((JMenuItem) value).isEnabled());
				setText(value.toString());
				setIcon(((JMenuItem) value).getIcon());
				setDisabledIcon(((JMenuItem) value).getDisabledIcon());
			} else {
				setEnabled(false);
				setText("");
				setIcon(null);
				setDisabledIcon(null);
			}
		} else {
			// Null values are logged and shown as a disabled, empty cell.
			System.out.println("Bad value for index " + index + " in " + list);
			setEnabled(false);
			setText("");
			setIcon(null);
			setDisabledIcon(null);
		}

		// The same component is returned for every cell, so each call resets the colors, text and
		// icons it depends on.
		return this;
	}
}
