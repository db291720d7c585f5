/*
 * Shows a Drawable enlarged by an integer scale factor with a red dashed selection rectangle and
 * eight square handles, and lets the user resize that selection by dragging a handle. The
 * selection is kept in scaled view pixels; setScale rescales it and getSelection divides back to
 * image pixels. mousePressed picks a handle as an edge bit mask and snapshots the selection,
 * mouseDragged rebuilds the rectangle from that snapshot and the pointer offset, and mouseReleased
 * ends the drag. With no Drawable it is a white 480 by 480 placeholder without selection, and as a
 * Scrollable it snaps unit scrolling to a ten-pixel grid.
 */
package com.lorrerel.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import com.lorrerel.graphics.Drawable;
import unnamed.Rect2;

final class SelectionOverlay extends JComponent implements MouseListener, MouseMotionListener, Scrollable {
    private Drawable image;
    private int imageWidth;
    private int imageHeight;
    /**
     * Integer zoom factor, starting at 1; size and selection are both in units already multiplied
     * by it.
     */
    private int scale;
    /**
     * Starts as the whole image; stays null for the placeholder, which turns off painting of the
     * selection and grabbing of handles.
     */
    private Rectangle selection;

    private int unitIncrement = 1;
    private Dimension size;
    private boolean placeholder = false;

    private boolean dragging;
    // Bit mask of the grabbed edges: 1 left, 2 right, 4 top, 8 bottom
    private int handle;
    private int pressX;
    private int pressY;
    /**
     * Selection at the time of the press; drags replace selection with new rectangles, so this
     * reference keeps the starting values.
     */
    private Rectangle startRect;
    private final BasicStroke dashStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{3, 3}, 0);


    public SelectionOverlay(ImageViewerPanel owner, Drawable img, int className, boolean sketch) {
        image = img;
        scale = 1;

        if (img != null) {
            Rect2 r = img.getBounds();
            imageWidth = (int) r.getWidthValue();
            imageHeight = (int) r.getHeightValue();
            size = new Dimension(imageWidth, imageHeight);
            selection = new Rectangle(0, 0, imageWidth, imageHeight);
        } else {
            placeholder = true;
            setOpaque(true);
            setBackground(Color.white);
        }

        unitIncrement = 10;

        setAutoscrolls(true);
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    public final Rectangle getSelection() {
        // Integer division truncates: at scale 3 a selection x of 10 returns 3.
        return new Rectangle(selection.x / scale, selection.y / scale, selection.width / scale, selection.height / scale);
    }

    public final void setScale(int v) {
        if (v > 0 && selection != null) {
            // Multiplying before dividing keeps precision: going from scale 3 to 2 turns x = 30
            // into 30 * 2 / 3 = 20. Non-positive factors and the placeholder are ignored.
            selection = new Rectangle(selection.x * v / scale, selection.y * v / scale, selection.width * v / scale, selection.height * v / scale);
            size = new Dimension(imageWidth * v, imageHeight * v);
            scale = v;
            revalidate();
        }
    }

    public final Dimension getPreferredSize() {
        if (placeholder)
            return new Dimension(480, 480);
        else
            return size;
    }

    private static void drawHandle(Graphics g, int x, int y) {
        g.setColor(Color.WHITE);
        // Each handle box starts 3 pixels left of and above (x, y), matching the reach isOnHandle
        // accepts.
        g.fillRect(x - 3, y - 3, 7, 7);
        g.setColor(Color.BLACK);
        g.drawRect(x - 3, y - 3, 7, 7);
    }

    public final void paint(Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;
        final AffineTransform transHolder = g2d.getTransform();
        // Only the image is drawn under the scale transform; restoring it first keeps the dashed
        // outline and handles at view-pixel size whatever the zoom.
        g2d.scale(scale, scale);
        if (image != null) {
            image.draw(g2d);
        } else {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }
        g2d.setTransform(transHolder);

        if (selection != null) {
            Stroke holder = g2d.getStroke();
            g2d.setStroke(dashStroke);
            g2d.setColor(Color.RED);

            // Width and height minus one put the right and bottom lines on the selection's last
            // pixel rather than just outside it.
            g2d.drawRect(selection.x, selection.y, selection.width - 1,
                    selection.height - 1);

            g2d.setStroke(holder);

            drawHandle(g2d, selection.x, selection.y);
            drawHandle(g2d, selection.x + selection.width - 1, selection.y);
            drawHandle(g2d, selection.x, selection.y + selection.height - 1);
            drawHandle(g2d, selection.x + selection.width - 1, selection.y
                    + selection.height - 1);

            // Edge midpoints, using the same offsets mousePressed tests, so each drawn handle can
            // be grabbed.
            int dx = selection.width / 2 - 1;
            int dy = selection.height / 2 - 1;

            drawHandle(g2d, selection.x + dx, selection.y);
            drawHandle(g2d, selection.x, selection.y + dy);
            drawHandle(g2d, selection.x + dx, selection.y + selection.height - 1);
            drawHandle(g2d, selection.x + selection.width - 1, selection.y + dy);
        }
    }

    public final Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        int currentPosition = orientation == SwingConstants.HORIZONTAL ? visibleRect.x : visibleRect.y;

        if (direction < 0) {
            // Snaps to the unitIncrement grid: with 10, scrolling back from 23 returns 3 to land
            // on 20, from 20 returns a full 10, and scrolling forward from 23 returns 7 to reach
            // 30.
            int newPosition = currentPosition - (currentPosition / unitIncrement) * unitIncrement;
            return newPosition == 0 ? unitIncrement : newPosition;
        } else {
            return ((currentPosition / unitIncrement) + 1) * unitIncrement - currentPosition;
        }
    }

    public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One unit less than the visible extent, so a block scroll keeps a strip of the previous
        // view in sight.
        return orientation == SwingConstants.HORIZONTAL ? visibleRect.width - unitIncrement : visibleRect.height - unitIncrement;
    }

    public final boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public final boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public final void mouseMoved(MouseEvent mouseEvent) {
    }

    public final void mouseDragged(MouseEvent mouseEvent) {
        if (dragging) {
            int x = mouseEvent.getX();
            int y = mouseEvent.getY();

            // The pointer is clamped to the scaled image so an edge cannot be dragged past it.
            if (x < 0)
                x = 0;
            if (x >= size.width - 1)
                x = size.width - 1;

            if (y < 0)
                y = 0;
            if (y >= size.height - 1)
                y = size.height - 1;

            int x1 = startRect.x;
            int y1 = startRect.y;
            int w = startRect.width;
            int h = startRect.height;

            // Offsets come from the press point and apply to startRect, not the current selection,
            // so the result does not drift over many drag events. Moving the left or top edge
            // shifts the origin and shrinks the size equally, keeping the opposite edge fixed: for
            // handle 5, startRect (10,10,100,100), a press at (10,10) and a drag to (30,25) give
            // (30,25,80,85).
            int deltaX = x - pressX;
            int deltaY = y - pressY;
            if ((handle & 1) != 0) {
                x1 += deltaX;
                w -= deltaX;
            } else if ((handle & 2) != 0) {
                w += deltaX;
            }

            if ((handle & 4) != 0) {
                y1 += deltaY;
                h -= deltaY;
            } else if ((handle & 8) != 0) {
                h += deltaY;
            }

            // Results narrower or shorter than 8 pixels are dropped, leaving the previous
            // selection in place.
            if (w >= 8 && h >= 8)
                selection = new Rectangle(x1, y1, w, h);
            repaint();
        }

        // Runs even without a drag, so with autoscrolls on, dragging past the viewport edge
        // scrolls the view.
        scrollRectToVisible(new Rectangle(mouseEvent.getX(), mouseEvent.getY(), 1, 1));
    }

    public final void mouseClicked(MouseEvent mouseEvent) {

    }

    private static boolean isOnHandle(int x, int y, Point pt) {
        // Accepts points up to 3 pixels from the handle's centre in each direction.
        return (pt.x >= x - 3 && pt.x <= x + 3 && pt.y >= y - 3 && pt.y <= y + 3);
    }

    public final void mousePressed(MouseEvent mouseEvent) {
        if (selection == null)
            return;
        Point pt = mouseEvent.getPoint();
        int dx = selection.width / 2 - 1;
        int dy = selection.height / 2 - 1;
        handle = 0;

        // Corners are tested before edge midpoints, so on a small selection where they overlap the
        // corner wins. Codes combine edge bits: 5 is left and top, 6 right and top, 9 left and
        // bottom, 10 right and bottom, then 4, 1, 8 and 2 for single edges.
        if (isOnHandle(selection.x, selection.y, pt))
            handle = 5;
        else if (isOnHandle(selection.x + selection.width - 1, selection.y, pt))
            handle = 6;
        else if (isOnHandle(selection.x, selection.y + selection.height - 1, pt))
            handle = 9;
        else if (isOnHandle(selection.x + selection.width - 1, selection.y
                + selection.height - 1, pt))
            handle = 10;
        else if (isOnHandle(selection.x + dx, selection.y, pt))
            handle = 4;
        else if (isOnHandle(selection.x, selection.y + dy, pt))
            handle = 1;
        else if (isOnHandle(selection.x + dx, selection.y
                + selection.height - 1, pt))
            handle = 8;
        else if (isOnHandle(selection.x + selection.width - 1, selection.y + dy,
                pt))
            handle = 2;

        // A press away from every handle starts no drag, so mouseDragged then only autoscrolls.
        dragging = handle != 0;
        if (dragging) {
            pressX = pt.x;
            pressY = pt.y;
            startRect = selection;
        }
    }

    public final void mouseReleased(MouseEvent mouseEvent) {
        // Ends the drag; handle and startRect keep their values until the next press.
        dragging = false;
    }

    public final void mouseEntered(MouseEvent mouseEvent) {
    }

    public final void mouseExited(MouseEvent mouseEvent) {
    }
}
