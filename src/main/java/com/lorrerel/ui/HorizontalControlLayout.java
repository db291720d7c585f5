/*
 * Scroll pane layout that runs the standard layout and then carves a slot for one extra control
 * out of the horizontal scroll bar's bounds. The control is registered under the
 * "HorizontalControl" constraint. It takes its preferred width, capped at half the scroll bar
 * width, at the leading end for the pane's orientation.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

public final class HorizontalControlLayout extends ScrollPaneLayout {
	private JComponent horizontalControl;

	public HorizontalControlLayout(FocusAwareScrollPane scrollPane) {
		// Intentionally blank
	}

	public final void addLayoutComponent(String layoutString, Component component) {
		if ("HorizontalControl".equals(layoutString)) {
			// addSingletonComponent removes any earlier control from the parent, so at most one is
			// kept.
			horizontalControl = (JComponent) addSingletonComponent(horizontalControl, component);
		} else {
			super.addLayoutComponent(layoutString, component);
		}
	}

	public final void layoutContainer(Container parent) {
		super.layoutContainer(parent);
		JScrollPane scrollPane = (JScrollPane) parent;

		if (horizontalControl != null) {
			boolean isLeftToRight = scrollPane.getComponentOrientation().isLeftToRight();
			Dimension dim = horizontalControl.getPreferredSize();
			Dimension scrollBarDim = hsb.getSize();
			// A control 80 wide on a 300-pixel bar gets 80 and the bar shrinks to 220; a control
			// 120 wide on a 200-pixel bar is capped at 100.
			int viewportWidth = Math.min(dim.width, scrollBarDim.width / 2);
			Rectangle scrollBarRect = hsb.getBounds();
			scrollBarRect.width -= viewportWidth;
			Rectangle rect = new Rectangle(scrollBarRect.x, scrollBarRect.y, viewportWidth, scrollBarRect.height);
			// Left to right, the control takes the left end and the bar shifts right by its width;
			// right to left, the bar keeps its x and the control sits just after its shortened
			// width.
			if (isLeftToRight) {
				scrollBarRect.x += viewportWidth;
			} else {
				rect.x += scrollBarRect.width;
			}

			hsb.setBounds(scrollBarRect);
			horizontalControl.setBounds(rect);
			// With a native menu bar, the viewport is widened by one pixel to the left.
			if (ApplicationPlatform.getInstance().isNativeMenuBar()) {
				if (viewport != null) {
					Rectangle viewportBounds = viewport.getBounds();
					viewport.setBounds(new Rectangle(viewportBounds.x - 1, viewportBounds.y, viewportBounds.width + 1, viewportBounds.height));
				}
			}
		}

		return;
	}

	/**
	 * Clearing the reference keeps layoutContainer from placing a control that was removed.
	 */
	public final void removeLayoutComponent(Component c) {
		if (c == horizontalControl) {
			horizontalControl = null;
		}

		super.removeLayoutComponent(c);
	}
}
