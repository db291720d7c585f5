/*
 * A horizontal bar of arrow-shaped segments, one per label, with optional per-segment fonts and
 * colors. Setting labels, fonts or colors marks the layout stale; the next size query or
 * revalidate measures the labels, fixes all three sizes and drops the cached segment shapes.
 * Painting rebuilds those shapes and caches them, and mouse presses test against them. Pressing a
 * segment and releasing inside the bar makes it the selected segment and notifies the action
 * listeners.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;

public final class SegmentedButtonBar extends JComponent implements MouseListener
{
	/**
	 * Space around each label inside its segment.
	 */
	private static Insets padding = new Insets(6, 6, 6, 6);
	/**
	 * Extra width added to the first and last segments, and the label offset in the first.
	 */
	private static int notchSize = 6;
	private Vector<String> labels;
	private Vector<Font> fonts;
	private Vector<ColorRGB> colors;
	/**
	 * One polygon per segment, built while painting and reused until updateSize sets this to null;
	 * presses are ignored while it is null.
	 */
	private Vector<Polygon> segments;
	private boolean needsLayout = true;
	private int selectedIndex = -1;
	/**
	 * Segment under the last press, or -1; highlighted while the mouse is held inside the bar.
	 */
	private int pressedIndex = -1;
	private Vector actionListeners = new Vector();
	private boolean mouseDown;
	private boolean mouseInside;

	public SegmentedButtonBar()
	{
		addMouseListener(this);
	}

	public final boolean isOpaque()
	{
		return true;
	}

	public final Dimension getPreferredSize()
	{
		if (needsLayout)
			updateSize();
		return super.getPreferredSize();
	}

	public final Dimension getMinimumSize()
	{
		if (needsLayout)
			updateSize();
		return super.getMinimumSize();
	}

	public final Dimension getMaximumSize()
	{
		if (needsLayout)
			updateSize();
		return super.getMaximumSize();
	}

	/**
	 * Recomputes the size only when the layout is stale and does not call the superclass, so no
	 * layout pass is queued.
	 */
	public final void revalidate()
	{
		if (needsLayout)
			updateSize();
	}

	protected final void paintComponent(Graphics g)
	{
		Graphics2D g2D = (Graphics2D)g;
		Rectangle bounds = getBounds();
		Color prevColor = g2D.getColor();
		Font prevFont = g2D.getFont();

		g2D.setColor(Color.DARK_GRAY);
		g2D.fillRect(0, 0, (int)bounds.getWidth(), (int)bounds.getHeight());

		int x = 0;
		int y = 0;
		// Depth of each arrow point: half the bar height, so a 30-pixel bar gives 15.
		int dy = bounds.height / 2;
		Polygon polygon;
		int count = getItemCount();
		for( int index = 0; index < count; index++)
		{
			String label;
			if ((label = getLabel(index)) == null)
				label = " ";

			Font font;
			if ((font = getItemFont(index)) == null)
				font = getFont();

			FontMetrics fm = getFontMetrics(font);
			Rectangle2D labelBounds = fm.getStringBounds(label, g2D);
			// Label width plus side padding, one pixel less; an 80-pixel label with padding 6
			// gives 91.
			int width = padding.left + (int)labelBounds.getWidth() + padding.right - 1;

			if (segments == null)
				segments = new Vector();

			if (segments.size() <= index)
			{
				// The first and last segments get the notch width on top.
				if ((index == 0) || (index == (count - 1)))
					width += notchSize;

				polygon = new Polygon();
				// Every segment after the first starts dy to the left with a notch at mid-height
				// on its left edge, and every segment except the last ends in a point dy to the
				// right, so neighbours interlock.
				polygon.addPoint(index > 0 ? x - dy : x, y);
				polygon.addPoint(x + width, y);
				if (index < (count - 1))
					polygon.addPoint(x + width + dy, y + dy);
				polygon.addPoint(x + width, y + bounds.height);
				polygon.addPoint(index > 0 ? x - dy : x, y + bounds.height);
				if (index > 0)
					polygon.addPoint(x, y + dy);

				segments.add(polygon);
			}
			else
			{
				polygon = segments.elementAt(index);
			}

			ColorRGB colorRGB = getItemColor(index);
			// The pressed segment is drawn lightened only while the button is held and the pointer
			// is inside the bar.
			if ((colorRGB != null) && mouseDown && mouseInside && (pressedIndex == index))
				colorRGB = colorRGB.lighten(0.5);

			g2D.setColor(colorRGB != null ? colorRGB.toAwtColor() : prevColor);
			g2D.fill(polygon);

			g2D.setColor(Color.WHITE);

			if (index == 0)
				g2D.drawLine(x, y, x, y + bounds.height);

			g2D.drawLine(index > 0 ? x - dy : x, y, x + width, y);

			int labelX = x + padding.left;
			if (index == 0)
				labelX += notchSize;

			g2D.setColor(Color.BLACK);
			g2D.setFont(font);
			g2D.drawString(label, labelX, y + padding.top + fm.getAscent());

			// The next segment starts dy to the right of the end of this label's padding, which
			// matches its left edge pulled back by dy.
			x = (int)(labelX + labelBounds.getWidth() + padding.right + dy);
		}

		g2D.setColor(prevColor);
		g2D.setFont(prevFont);
	}

	/**
	 * Sums each label's width plus side padding, takes the tallest label, and adds the arrow
	 * points and notches. Labels 40 and 60 pixels wide and 16 high give totalWidth 124, height 28
	 * and width 124 + 14 + 12 = 150. The same size is used as preferred, minimum and maximum.
	 */
	private void updateSize()
	{
		int totalWidth = 0;
		int maxHeight = 0;
		FontMetrics fm;
		Rectangle2D labelBounds;
		int count = getItemCount();
		for (int index = 0; index < count; index++)
		{
			String label;
			if ((label = getLabel(index)) == null)
				label = " ";

			Font font = getItemFont(index);
			if (font == null)
				font = getFont();
			fm = getFontMetrics(font);
			labelBounds = fm.getStringBounds(label, getGraphics());
			totalWidth += labelBounds.getWidth() + padding.left + padding.right;
			maxHeight = Math.max(maxHeight, (int)labelBounds.getHeight());
		}

		int width, height;

		// When there are no labels or all have zero width, the bar is sized to one space plus
		// padding and both notches.
		if (totalWidth > 0)
		{
			height = maxHeight + (padding.top + padding.bottom);
			width = totalWidth + (height / 2 * (count - 1) + notchSize * 2);
		}
		else
		{
			fm = getFontMetrics(getFont());
			labelBounds = fm.getStringBounds(" ", getGraphics());
			height = (int)labelBounds.getHeight();
			width = (int)labelBounds.getWidth() + padding.left + padding.right;
			width += notchSize * 2;
		}

		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);

		// Clearing the shapes forces paint to rebuild them at the new size, and the previous
		// selection is cleared too.
		segments = null;
		selectedIndex = -1;

		needsLayout = false;
	}

	public final int getItemCount()
	{
		if (labels != null)
			return labels.size();
		else
			return 0;
	}

	private static void appendAll(Vector v, Object[] objects)
	{
		int count = objects.length;
		for (int i = 0; i < count; i++)
			v.add(objects[i]);
	}

	public final void setLabels(String[] labelStrings)
	{
		if (labelStrings != null)
		{
			labels = new Vector<String>();
			appendAll(labels, labelStrings);
		}
		else
		{
			labels = null;
		}

		needsLayout = true;
		repaint();
	}

	private String getLabel(int index)
	{
		if ((index < 0) || (index >= getItemCount()))
			return null;

		return labels.elementAt(index);
	}

	public final void setFonts(Font[] fontsArray)
	{
		if (fontsArray != null)
		{
			fonts = new Vector<Font>();
			appendAll(fonts, fontsArray);
		}
		else
		{
			fonts = null;
		}

		needsLayout = true;
		repaint();
	}

	private Font getItemFont(int index)
	{
		// Also null when fewer fonts than labels were given, so missing fonts fall back to the
		// component font.
		if ((index < 0) || (index >= getItemCount()) || (fonts == null))
			return null;

		return fonts.elementAt(index);
	}

	public final void setColors(ColorRGB[] colorRGBs)
	{
		if (colorRGBs != null)
		{
			colors = new Vector<ColorRGB>();
			appendAll(colors, colorRGBs);
		}
		else
		{
			colors = null;
		}

		needsLayout = true;
		repaint();
	}

	private ColorRGB getItemColor(int index)
	{
		if ((index < 0) || (index >= getItemCount()) || (colors == null))
			return null;

		return colors.elementAt(index);
	}

	public final int getSelectedIndex()
	{
		// Reports no selection while a relayout is pending, even before updateSize clears it.
		if (needsLayout)
			return -1;

		return selectedIndex;
	}

	public final void addActionListener(ActionListener listener)
	{
		actionListeners.add(listener);
	}

	private void fireActionPerformed(ActionEvent e)
	{
		int count = actionListeners.size();
		for (int i = 0; i < count; i++)
		{
			((ActionListener) actionListeners.elementAt(i)).actionPerformed(e);
		}
	}

	public final void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Only segments already painted can be pressed, since shapes exist only after a paint.
	 */
	public final void mousePressed(MouseEvent e)
	{
		if (segments == null)
			return;

		Point point = e.getPoint();
		Polygon polygon;
		// the last segment does not react to presses
		int count = getItemCount() - 1;
		for (int i = 0; i < count; i++)
		{
			polygon = segments.elementAt(i);
			if (polygon.contains(point))
			{
				pressedIndex = i;
				mouseDown = true;
				mouseInside = true;
				repaint();
				break;
			}
		}
	}

	public final void mouseReleased(MouseEvent e)
	{
		// Selects the pressed segment whenever the button goes up inside the bar, even over
		// another segment.
		if (mouseDown && mouseInside)
		{
			selectedIndex = pressedIndex;
			pressedIndex = -1;
			fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "clicked"));
			repaint();
		}
		
		// Cleared in every case, so a release outside the bar cancels the press.
		mouseDown = false;
	}

	public final void mouseEntered(MouseEvent e)
	{
		// Entering and exiting only matter during a drag; they turn the pressed highlight back on
		// or off.
		if (mouseDown && !mouseInside)
		{
			mouseInside = true;
			repaint();
		}
	}

	public final void mouseExited(MouseEvent e)
	{
		if (mouseDown && mouseInside)
		{
			mouseInside = false;
			repaint();
		}
	}
}
