/*
 * Panel meant as a scroll pane view: it reports its preferred size as the viewport size and
 * scrolls 12 pixels per unit and one page less 12 per block. It always stretches to the viewport's
 * width, and while the height flag is set it keeps its own height, so it scrolls vertically.
 */
package com.lorrerel.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public final class ScrollablePanel extends JPanel implements Scrollable {
	/**
	 * Set to true and not changed in this class, so the panel does not track the viewport height.
	 */
	private boolean heightFixed = true;
	private boolean scrollEnabled = false;
	private int scrollIncrement = 12;

	public ScrollablePanel(LayoutManager layoutManager) {
		super(layoutManager);
	}

	public ScrollablePanel() {
		super(new BorderLayout());
	}

	public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return scrollIncrement;
	}

	/**
	 * For a visible area 400 pixels high, a vertical block scroll moves 388 pixels.
	 */
	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block scroll moves one page less one unit, so 12 pixels stay visible.
		return (orientation == SwingConstants.VERTICAL) ? visibleRect.height - scrollIncrement : visibleRect.width - scrollIncrement;
	}

	public final boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public final boolean getScrollableTracksViewportHeight() {
		return heightFixed ? false : true;
	}
}
