/*
 * Scroll pane that hosts a ZoomableCanvas and owns three selection helpers, each built with this
 * pane. The drag listeners reach the helpers through the getters via the canvas's viewport parent.
 * paint draws the helpers over the scrolled content after the normal painting. clampToVisible
 * keeps a point inside the visible area less any scroll bars.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.ui.FocusAwareScrollPane;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

/**
 * A <code>JScrollPane</code> with mouse-dragged viewport scrolling.
 * 
 */

public class PanningScrollPane extends FocusAwareScrollPane {
	private final SelectionTool panHandler;
	private final SelectionOverlay overlay;
	private final ShapeRubberBand selectionPainter;

	private static Byte alphaLimit = Byte.valueOf((byte) 127);
	public static final ColorRGB SHADOW_COLOR = new ColorRGB((byte) 0x3F,
	        (byte) 0x3F,
	        (byte) 0x3F,
	        (byte) 0x3F);

	static {
		new ColorRGB(alphaLimit.byteValue(),
		        alphaLimit.byteValue(),
		        alphaLimit.byteValue(),
		        alphaLimit.byteValue());
	}

	/**
	 * Both scroll bars are created with the always-shown policy, and the canvas's DragDispatcher
	 * is registered through ZoomableCanvas's static listener hook.
	 */
	public PanningScrollPane(ZoomableCanvas canvas, final int verticalScrollBarPolicy, final int horizontalScrollBarPolicy) {
		this(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		final DragDispatcher dragDispatchListener = new DragDispatcher(canvas);
		// Goes straight to the inherited setViewportView, bypassing this class's override.
		super.setViewportView(canvas);
		ZoomableCanvas.addGlobalEventListener(dragDispatchListener);
	}

	private PanningScrollPane(int vSBPolicy, int hSBPolicy) {
		super(vSBPolicy, hSBPolicy);
		this.panHandler = new SelectionTool(this);
		this.overlay = new SelectionOverlay(this);
		this.selectionPainter = new ShapeRubberBand(this);
	}

	public PanningScrollPane() {
		super();
		this.panHandler = new SelectionTool(this);
		this.overlay = new SelectionOverlay(this);
		this.selectionPainter = new ShapeRubberBand(this);
	}

	@Override
	public void setViewportView(Component view) {
		assert (view instanceof ZoomableCanvas);
		super.setViewportView(view);
		throw new AssertionError("com.lorrerel.ui.drag.PanningScrollPane.setViewportView Not Yet Written");
	}

	public final SelectionTool getPanHandler() {
		return this.panHandler;
	}

	public final SelectionOverlay getOverlay() {
		return this.overlay;
	}

	public final ShapeRubberBand getSelectionPainter() {
		return this.selectionPainter;
	}

	@Override
	public void paint(final Graphics g_) {
		Graphics2D g = (Graphics2D) g_;
		GraphicsUtils.enableAntialiasing(g);

		// Antialiasing is set on the same Graphics object before the superclass paints, so the
		// children drawn by super.paint inherit it. The three selection layers are drawn
		// afterwards, so they sit on top.
		super.paint(g_);

		// Paint selection
		this.overlay.paintSelection(g);
		this.panHandler.drawSelection(g);
		this.selectionPainter.draw(g);

	}

	/**
	 * Returns a new point pulled inside the visible rectangle, which is shrunk by any visible
	 * scroll bar and by margin on each side. Example: visible x 0, width 500, a 15-wide vertical
	 * bar and margin 10 give x limits 10..475, so x 600 becomes 475.
	 */
	final Point2i clampToVisible(Point2i p, int margin) {
		int x = p.x;
		int y = p.y;
		Rectangle visibleRect = this.getVisibleRect();
		if (this.getVerticalScrollBar().isVisible()) {
			visibleRect.width -= this.getVerticalScrollBar().getWidth();
		}
		if (this.getHorizontalScrollBar().isVisible()) {
			visibleRect.height -= this.getHorizontalScrollBar().getHeight();
		}
		assert (visibleRect.width >= 0);
		assert (visibleRect.height >= 0);

		int rightBound = visibleRect.x + visibleRect.width - margin;
		if (x > rightBound) {
			x = rightBound;
		}

		// The left bound is checked after the right one, so when twice the margin exceeds the
		// width, the left bound wins.
		int leftBound = visibleRect.x + margin;
		if (x < leftBound) {
			x = leftBound;
		}

		int bottomBound = visibleRect.y + visibleRect.height - margin;
		if (y > bottomBound) {
			y = bottomBound;
		}

		int topBound = visibleRect.y + margin;
		if (y < topBound) {
			y = topBound;
		}

		return new Point2i(x, y);
	}
}
