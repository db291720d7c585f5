/*
 * Repaints four 5-pixel strips along the edges of a FocusAwareScrollPane when its viewed component
 * gains or loses focus. The edges are redrawn for the new focus state without repainting the
 * interior.
 */
package com.lorrerel.ui;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ScrollPaneFocusListener implements FocusListener {
	private FocusAwareScrollPane scrollPane;

	ScrollPaneFocusListener(FocusAwareScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public final void focusGained(FocusEvent e) {
		// Repaint the 5-pixel strips along each edge of the scroll pane.
		Dimension d = scrollPane.getSize();
		scrollPane.repaint(0, 0, 5, d.height);
		scrollPane.repaint(0, 0, d.width, 5);
		scrollPane.repaint(d.width - 5, 0, 5, d.height);
		scrollPane.repaint(0, d.height - 5, d.width, 5);
	}

	/**
	 * Same strips as focusGained; on a 200 by 100 pane they cover x 0 to 4, y 0 to 4, x 195 to 199
	 * and y 95 to 99.
	 */
	public final void focusLost(FocusEvent e) {
		Dimension d = scrollPane.getSize();
		scrollPane.repaint(0, 0, 5, d.height);
		scrollPane.repaint(0, 0, d.width, 5);
		scrollPane.repaint(d.width - 5, 0, 5, d.height);
		scrollPane.repaint(0, d.height - 5, d.width, 5);
	}
}
