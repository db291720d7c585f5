/*
 * Scroll pane that uses HorizontalControlLayout, so an extra control can share the horizontal
 * scroll bar's row. It repaints its edges when the viewed component gains or loses focus. With a
 * native menu bar it uses a one-pixel empty border.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class FocusAwareScrollPane extends JScrollPane {
	private Component viewportComponent;
	private FocusListener focusListener;

	public FocusAwareScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		// Setting a ScrollPaneLayout on a JScrollPane syncs it with the existing viewport and
		// scroll bars, which HorizontalControlLayout then reads as viewport and hsb.
		setLayout(new HorizontalControlLayout(this));
		if (ApplicationPlatform.getInstance().isNativeMenuBar()) {
			setBorder(new EmptyBorder(1, 1, 1, 1));
		}
	}

	public FocusAwareScrollPane() {
		setLayout(new HorizontalControlLayout(this));
		if (ApplicationPlatform.getInstance().isNativeMenuBar()) {
			setBorder(new EmptyBorder(1, 1, 1, 1));
		}
	}

	/**
	 * The focus listener moves from the old view to the new one, so only the current view triggers
	 * edge repaints; passing null removes it without adding another.
	 */
	public void setViewportView(Component view) {
		if (viewportComponent != null) {
			viewportComponent.removeFocusListener(this.focusListener);
			this.focusListener = null;
		}

		super.setViewportView(view);
		viewportComponent = view;

		if (view != null) {
			focusListener = new ScrollPaneFocusListener(this);
			view.addFocusListener(focusListener);
		}
	}

	/**
	 * The "HorizontalControl" constraint is the key that HorizontalControlLayout looks for.
	 */
	public final void addHorizontalControl(JComponent c) {
		add(c, "HorizontalControl");
	}
}
