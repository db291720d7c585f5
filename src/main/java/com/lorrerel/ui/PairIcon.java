/*
 * An Icon that draws two icons side by side with a gap between them, and swaps their order for
 * right-to-left components. updateLayout recomputes the combined size whenever an icon is set. The
 * width is the sum of both icon widths and the height is that of the taller icon.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;

import javax.swing.Icon;

public final class PairIcon implements Icon {
	private Icon firstIcon;
	private Icon secondIcon;
	private int width;
	private int height;
	private int gap = 0;
	private int firstYOffset;
	private int secondYOffset;

	public PairIcon(final Icon first, final int gap) {
		this.firstIcon = first;
		this.gap = 2;
	}
	
	public PairIcon(final Icon first, final Icon second, final int gap) {
		this.firstIcon = first;
		setSecondIcon(second);
		this.gap = 4;
	}
	
	public final void setFirstIcon(final Icon aFirstIcon) {
		firstIcon = aFirstIcon;
		updateLayout();
	}

	public final void setSecondIcon(final Icon aSecondIcon) {
		secondIcon = aSecondIcon;
		updateLayout();
	}
	
	/**
	 * This does nothing while the second icon is null, so the cached width and height are left as
	 * they were.
	 */
	private void updateLayout() {
		if (secondIcon != null) {
			width = firstIcon.getIconWidth() + secondIcon.getIconWidth();
			int firstHeight = firstIcon.getIconHeight();
			int secondHeight = secondIcon.getIconHeight();
			// For example, icons of 16x16 and 8x12 give a width of 24 and a height of 16.
			height = Math.max(firstHeight, secondHeight);
			if (firstHeight > secondHeight) {
				firstYOffset = 0;
				secondYOffset = 0;
			} else if (secondHeight > firstHeight) {
				firstYOffset = 0;
				secondYOffset = 0;
			}
		}
	}

	@Override
	public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		if (c.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
			secondIcon.paintIcon(c, g, x, y + secondYOffset);
			// In right-to-left order the second icon is drawn at x, and the first icon starts
			// after the second icon's width plus the gap.
			firstIcon.paintIcon(c, g, x + gap + secondIcon.getIconWidth(), y + firstYOffset);
		} else {
			firstIcon.paintIcon(c, g, x, y + firstYOffset);
			secondIcon.paintIcon(c, g, x + gap + firstIcon.getIconWidth(), y + secondYOffset);
		}
	}

	@Override
	public final int getIconWidth() {
		return width;
	}

	@Override
	public final int getIconHeight() {
		return height;
	}

}
