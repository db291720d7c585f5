/*
 * Non-floating toolbar whose buttons are added through addAction, which makes a toggle button for
 * a ToggleAction and a plain button otherwise. Each button is decorated to show its action's large
 * icon with no border or filled background, plus a pressed icon drawn one pixel offset. It shows a
 * wait cursor while its events are dispatched, through ToolBarButtonModel or ToolBarToggleButton.
 * addImpl, reached by every add, attaches listeners that keep the icon and short description in
 * step with the action.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import com.lorrerel.graphics.ImageCanvas;

public class ToolBar extends JToolBar {
	private static Insets buttonMargin = new Insets(2, 2, 2, 2);
	private static Insets actionButtonMargin = new Insets(2, 4, 4, 4);

	public ToolBar() {
		setFloatable(false);
	}

	public void addSeparator() {
		super.addSeparator(new Dimension(15, 15));
	}

	/**
	 * Throws, so that actions cannot skip decoration; addAction reaches the JToolBar add through
	 * super for plain actions.
	 */
	public JButton add(Action action) {
		throw new AssertionError("Use the \"addAction()\" method to add actions to an RToolBar.");
	}

	public final AbstractButton addAction(Action action) {
		AbstractButton button;
		if (action instanceof ToggleAction) {
			ToggleAction toggleAction = (ToggleAction) action;
			JToggleButton jtb;
			// The toggle button uses the action's own toggle model, so its selection state is
			// whatever that model holds.
			button = jtb = new ToolBarToggleButton(this, toggleAction);
			jtb.setModel(toggleAction.getToggleModel());
			add(jtb);
			// add runs addImpl first, then decorateButton replaces the 2,4,4,4 margin with the
			// 2-pixel buttonMargin and sets the icon.
			decorateButton(jtb);
			jtb.setSelectedIcon((Icon) toggleAction.getValue("Large On Icon"));
			// The text is cleared so that only the icon shows.
			jtb.setText(null);
		} else {
			button = super.add(action);
			// The replacement model adds the wait cursor around action dispatch.
			button.setModel(new ToolBarButtonModel(this, button));
			decorateButton(button);
		}

		// A fresh model starts enabled, so the action's enabled state is copied onto the button
		// afterwards.
		button.setEnabled(action.isEnabled());

		return button;
	}

	public final AbstractButton addDisabledAction(Action action) {
		AbstractButton button = addAction(action);
		button.setEnabled(false);
		return button;
	}

	private void decorateButton(AbstractButton button) {
		button.setMargin(buttonMargin);
		Action action = button.getAction();
		if (action != null) {
			if (action.getValue("Name") != null) {
				button.setToolTipText(action.getValue("Name").toString());
				Icon i = (Icon) action.getValue("Large Icon");
				button.setIcon(i);
			}
			// The flag is copied to a client property so that code holding only the button can
			// read it.
			if (action.getValue("BLOCK_FOCUS_IN_TOOLBAR") == Boolean.TRUE) {
				button.putClientProperty("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
			}
		}

		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		Icon icon = button.getIcon();
		// A null "Large Icon" fails this assertion when assertions are on, and throws a
		// NullPointerException at getIconWidth otherwise.
		assert icon != null : "Adding " + button.getText() + " to the toolbar with no Icon.";
		// The pressed icon is the icon drawn one pixel right and down on a canvas of the same
		// size, so the rightmost column and bottom row are cut off.
		ImageCanvas canvas = new ImageCanvas(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		icon.paintIcon(null, canvas.getGraphics2D(), 1, 1);
		button.setPressedIcon(new ImageIcon(canvas));
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);

		// Runs for every added component, including buttons from addAction, so each add attaches a
		// fresh pair of listeners.
		if (comp instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) comp;
			button.setMargin(actionButtonMargin);
			button.setToolTipText(button.getText());

			button.setFocusPainted(true);
			// Resets the icon when the button's action is later replaced.
			button.addPropertyChangeListener(new ButtonActionListener(this, button));

			Action action = button.getAction();
			if (action != null) {
				// Keeps the action's short description in step with its name.
				action.addPropertyChangeListener(new ActionDescriptionListener(this, action));

				if ((Boolean) action.getValue("UndoButton") == Boolean.TRUE) {
					button.putClientProperty("UndoButton", Boolean.TRUE);
				}

				// A non-null action name replaces the button text as the tooltip.
				Object name = action.getValue("Name");
				if (name != null) {
					button.setToolTipText(name.toString());
				}
			}
		}
	}
}
