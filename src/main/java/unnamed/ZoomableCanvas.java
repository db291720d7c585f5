/*
 * Swing drawing surface, placed in a JViewport inside a scroll pane, that paints itself scaled by
 * a zoom factor. Its pixel size is the unscaled user size times the zoom. setZoom truncates the
 * factor to thousandths, resizes the canvas, fires a property change and resets the view, ignoring
 * nested calls. A 0 to 1000 slider maps onto the zoom in two pieces. Values 0 to 500 run linearly
 * from 4.0 down to 1.0, and 500 to 1000 run linearly in 1/zoom up to zoomLimit. The canvas
 * attaches an EventDispatcher as its input listener and scrolls through scrollTo, which clamps to
 * the viewport.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.lorrerel.MathUtils;

public abstract class ZoomableCanvas extends JComponent implements Scrollable {
  public ZoomableCanvas() {
    this.addMouseListener(new FocusOnClickListener(this));

    this.addComponentListener(new ZoomResizeListener(this));
  }

  public static void addGlobalEventListener(DragDispatcher ed) {
    // A Toolkit listener sees key events for every component in the application, not only this
    // canvas.
    Toolkit.getDefaultToolkit().addAWTEventListener(ed, AWTEvent.KEY_EVENT_MASK);
  }

  public final void setEventDispatcher(EventDispatcher ed) {
    // The previous dispatcher's three registrations are removed first, so passing the same
    // dispatcher again does not deliver each event twice.
    if (eventDispatcher != null) {
      this.removeMouseListener(eventDispatcher);
      this.removeMouseMotionListener(eventDispatcher);
      this.removeKeyListener(eventDispatcher);
      eventDispatcher = null;
    }
    eventDispatcher = ed;
    this.addMouseListener (ed);
    this.addMouseMotionListener (ed);
    this.addKeyListener (ed);
  }

  private Dimension scaledSize(Vector2D size) {
    Vector2D scaledSize = size.scale(zoom);
    // Rounded to whole pixels. Example: a 300x200 user size at zoom 1.5 gives 450x300.
    return new Dimension(scaledSize.toRoundedVector2i().toDimension());
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    // Every Container.add variant goes through addImpl, so any attempt to add a child fails here.
    throw new AssertionError("Do not add components to a ZoomableCanvas component. This is a drawing canvas only.");
  }

  public Rect2 getUserRect() {
    return new Rect2(0.0, 0.0, getUserSizeCopy().getDx(), getUserSizeCopy().getDy(), (byte) 0);
  }

  public final void zoomToRegion(Rect2 userR, boolean animate) {
    Rect2 visR = scaleRect(new Rect2i(getVisibleRect()).toRect2());
    if (animate && !userR.isEmpty() && !visR.isEmpty()) {
      // Example: a visible area of 800x600 and a region of 400x400 give rw 2 and rh 1.5. The
      // smaller factor, 1.5, keeps the whole region visible, and the new zoom is clamped between
      // 1/zoomLimit() and 4.0.
      double rw = visR.getWidthValue() / userR.getWidthValue();
      double rh = visR.getHeightValue() / userR.getHeightValue();
      double factor = Math.min (rw, rh);
      double nz = Math.min (ZOOM_HI_LIMIT, Math.max (1.0 / zoomLimit(), factor * zoom));
      setZoom (nz);
      updateSlider();
      // Recomputed because the zoom change resized the canvas.
      visR = scaleRect(new Rect2i(this.getVisibleRect()).toRect2());
    }
    // Scaled by the zoom to get pixels. A nonzero offset moves the view position by exactly that
    // amount.
    Vector2i outside = userR.getSeparation(visR).scale(zoom).toVector2i();
    Vector2D sep = visR.getSeparation(userR);
    Vector2i inside = sep.toCeilVector2i();
    if (!outside.equals(Vector2i.ZERO)) {
      JViewport vp = (JViewport) this.getParent();
      Point pt = vp.getViewPosition();
      pt.translate(outside.width, outside.height);
      vp.setViewPosition(pt);
    } else if (inside.equals(Vector2i.ZERO) && scrollOffset != 0) {
      JViewport vp = (JViewport) (this.getParent());
      Point vpos = vp.getViewPosition();
      if (zoom != lastZoom) {
        boolean scrolledToT = isScrolledToEnd(getScrollPane().getHorizontalScrollBar());
        boolean scrolledToL = isScrolledToEnd(getScrollPane().getVerticalScrollBar());
        if (scrolledToT) {
          vpos.translate(scrollOffset, 0);
          scrollOffset = -scrollOffset;
        } else if (scrolledToL) {
          vpos.translate(scrollOffset, 0);
          scrollOffset = -scrollOffset;
        }
      }
      // lastZoom is updated only in this branch.
      lastZoom = zoom;

      vp.setViewPosition(vpos);
    }
  }

  private static boolean isScrolledToEnd(JScrollBar scrollBar) {
    BoundedRangeModel scrollModel = scrollBar.getModel();
    int value = scrollModel.getValue();

    // value > 0 excludes a bar that is at its start and end at once, which happens when the
    // content fits. Example: maximum 1000, extent 200 and value 800 gives true.
    return value > 0 && (value == scrollModel.getMaximum() - scrollModel.getExtent());
  }

  public final void resetView() {
    assert SwingUtilities.isEventDispatchThread();
    zoomToRegion(this.getUserRect(), false);
  }

  public final void refreshView(boolean animate) {
    assert SwingUtilities.isEventDispatchThread();
    zoomToRegion(this.getUserRect(), animate);
  }

  public final double getZoom() {
    return zoom;
  }

  public final void setZoom(double zoomp) {
    double oldZoom = zoom;
    // Truncates to thousandths: 1.23456 becomes 1.234 and 0.9999 becomes 0.999. The equality check
    // uses the truncated value, so smaller changes are ignored.
    zoomp = (Math.floor(zoomp * 1000.0)) / 1000.0;
    // The zooming flag turns any nested setZoom call made from inside this block, for example
    // through the slider or a property-change handler, into a no-op.
    if (oldZoom != zoomp && !zooming) {
      zooming = true;
      // beforeZoom runs while zoom still holds the old value.
      beforeZoom();
      zoom = zoomp;
      updateSlider();
      updateCanvasSize();
      firePropertyChange("ZoomableCanvas.Zoom", oldZoom, zoom);
      resetView();
      repaint();
      zooming = false;
    }
  }

  public void beforeZoom() {
  }

  public final Vector2D getUserSizeCopy() {
    if (userSize == null) {
      // Until a size is set, the first read takes the component's current size and keeps it as the
      // user size.
      userSize = new Vector2D(this.getSize());
    }
    return new Vector2D(userSize);
  }

  public final void setUserSize(Vector2D size) {
    boolean changed = !size.equals(userSize);
    Vector2D oldSize = userSize;
    userSize = size;
    if (changed) {
      // The size is updated before the event fires, so listeners such as UserSizeListener already
      // see the new size.
      updateCanvasSize();
      firePropertyChange("ZoomableCanvas.userSize", oldSize, userSize);
    }
  }

  public final Point2 scale(Point2 from) {
    return from.divide(zoom);
  }

  public final Rect2 scaleRect(Rect2 r) {
    return r.padRightBottom(zoom);
  }

  public final Rect2 unscaleRect(Rect2 r) {
    return r.padLeftTop(zoom);
  }

  public final Vector2D unscaleSize(Vector2D s) {
    return s.divide(zoom);
  }

  public final JViewport getViewport2() {
    return (JViewport) this.getParent();
  }

  public final PanningScrollPane getScrollPane() {
    return (PanningScrollPane)(this.getParent().getParent());
  }

  private void updateCanvasSize() {
    Dimension d = null;
    d = scaledSize(getUserSizeCopy());
    // Setting both sizes lets the viewport layout and the current bounds pick up the change at
    // once.
    setPreferredSize(d);
    setSize(d);
    this.repaint();
  }

  @Override
  public final void paint(Graphics g) {
    double zoom2 = zoom;
    {
      Graphics2D g2 = (Graphics2D) g;
      AffineTransform transform = null;
      try {
        // At zoom 1.0 the transform is left alone. Otherwise it is saved here and restored in the
        // finally block, so the scaling never leaks into later painting, even on an exception.
        if (zoom2 != 1.0) {
          transform = g2.getTransform();
          g2.scale(zoom2, zoom2);
        }
        super.paint(g2);
      } finally {
        if (transform != null) {
          g2.setTransform(transform);
        }
      }
    }
  }

  public final Point2i viewToCanvasPoint(Point point) {
    Point2i canvasPoint = new Point2i(point);
    JViewport viewport = (JViewport) this.getParent();
    Point viewPosition = viewport.getViewPosition();
    // Subtracts the view position. Example: point (300,200) with the view at (100,50) gives
    // (200,150).
    return canvasPoint.minus(new Vector2i(viewPosition.x, viewPosition.y));
  }

  public final Point2 canvasToView(Point2 point) {
    JViewport viewport = (JViewport) this.getParent();
    Point viewPosition = viewport.getViewPosition();
    return point.minus(new Vector2D(viewPosition.x, viewPosition.y));
  }

  public final void scrollTo(Vector2i offset) {
    JScrollPane pane = this.getScrollPane();
    final int scrollMode = pane.getViewport().getScrollMode();
    pane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

    assert SwingUtilities.isEventDispatchThread();

    JViewport vp = (JViewport) this.getParent();
    Point2i vpos = new Point2i(vp.getViewPosition());
    Point2i pt = vpos.plus(offset);

    JViewport vp2 = (JViewport) this.getParent();
    Vector2i canvasExtent = new Vector2i(vp2.getExtentSize());
    Vector2i canvasSize = new Vector2i(vp2.getViewSize());
    // Maximum scroll position: a view size of 1000x800 with an extent of 400x300 gives 600x500.
    // The target point is clamped into a rectangle at minpt of that size, which is made positive
    // and at least 1 in each direction.
    Vector2i size = canvasSize.minus(canvasExtent);
    Point2i minpt = Point2i.ZERO;
    minpt = minpt.clampMax(size);

    size = size.abs();
    Vector2i minsize = Vector2i.ONE;
    size = size.max(minsize);

    Rect2i allowedBounds = new Rect2i(minpt, size);
    pt = pt.clampToRange(allowedBounds);
    vp.setViewPosition(pt.toAwtPoint());

    pane.getViewport().setScrollMode(scrollMode);
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    Dimension size = getPreferredSize();
    if (size == null) {
      size = scaledSize(getUserSizeCopy());
    }
    return size;
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return 20;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    int value = orientation == SwingConstants.HORIZONTAL ? visibleRect.width : visibleRect.height;
    // Moves nine tenths of the visible span per block: 500 pixels wide gives 450.
    return value * 9 / 10;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  protected JSlider createSlider(int orientation, int min, int max, int value) {
    return new JSlider(JSlider.HORIZONTAL, 0, 1000, 0);
  }

  public final JSlider getZoomSlider() {
    // The slider is created once. Its user-size and change listeners are registered only on this
    // first call, and it then starts at the current zoom.
    if (zoomSlider == null) {
      int orientation = JSlider.HORIZONTAL;
      int min = 0;
      int max = 1000;
      int value = 0;
      JSlider slider = createSlider(orientation, min, max, value);
      slider.setSnapToTicks(false);
      slider.setPaintLabels(false);
      slider.setPaintTicks(false);
      zoomSlider = slider;

      this.addPropertyChangeListener (USER_SIZE, new UserSizeListener (this));
      zoomSlider.addChangeListener(new ZoomSliderListener(this));
      this.updateSlider();
    }
    return zoomSlider;
  }

  /**
   * The sliderUpdating flag stops ZoomSliderListener from feeding this programmatic change back
   * into setZoom.
   */
  void updateSlider() {
    int value = zoomToSlider (zoom);
    // setValue is skipped when the value is unchanged, so no change event is fired.
    if (zoomSlider != null && zoomSlider.getValue() != value) {
      sliderUpdating = true;
      try {
        zoomSlider.setValue (value);
      } finally {
        sliderUpdating = false;
      }
    }
  }

  public final void zoomToFit() {
    Dimension viewExtent = ((JViewport) getParent()).getExtentSize();
    Vector2D userSize = getUserSize();
    // Example: a 2000x1000 user size in a 1000x800 extent gives max(2, 1.25) = 2 and a zoom of
    // 0.5. Content that already fits gives a scale of at most 1, so zoomToFit never sets a zoom
    // above 1.0.
    double scale = MathUtils.max(userSize.dx / viewExtent.width, userSize.dy / viewExtent.height);
    scale = Math.max(scale, 1.0);
    double factor =  1.0 / scale;
    setZoom(factor);
  }

  public final double sliderToZoom(int value) {
    if (value >= SLIDER_50_PERCENT) {
      // Example with zoomLimit 6: value 750 gives m = 0.01, y = 3.5 and a zoom of about 0.286.
      // Value 250 takes the other branch, with m = 0.006, and gives 4 - 1.5 = 2.5.
      double limit = zoomLimit();
      double m = (limit - 1.0) / (1000 - SLIDER_50_PERCENT);
      double x = value - SLIDER_50_PERCENT;
      double y = m * x + 1.0;
      return 1.0 / y;
    } else {
      double m = (ZOOM_HI_LIMIT - 1.0) / SLIDER_50_PERCENT;
      double x = value;
      double y = ZOOM_HI_LIMIT - m * x;
      return y;
    }
  }

  public final int zoomToSlider(double value) {
    if (value <= 1.0) {
      double limit = zoomLimit();
      // Inverse of sliderToZoom. Zoom 2.5 maps back to 500 - 250 = 250, and zoom 1/3.5 with limit
      // 6 maps back to 750.
      double m = (1000 - SLIDER_50_PERCENT) / (limit - 1.0);
      double x = 1.0 / value - 1.0;
      return SLIDER_50_PERCENT + (int) Math.round(m * x);
    } else {
      double m = SLIDER_50_PERCENT / (ZOOM_HI_LIMIT - 1.0);
      double x = value - 1.0;
      return SLIDER_50_PERCENT - (int) Math.round(m * x);
    }
  }

  static final String USER_SIZE = "ZoomableCanvas.userSize";
  boolean sliderUpdating = false;

  private Vector2D userSize;
  private EventDispatcher eventDispatcher;
  JSlider zoomSlider;
  private static final double ZOOM_HI_LIMIT = 4.0;
  private static final int SLIDER_50_PERCENT = 500;
  /**
   * Starts at -1, and zoomToRegion flips its sign each time it applies it.
   */
  private int scrollOffset = -1;
  private double zoom = 1.0;

  {
    // Instance initializers run in textual order after the zoom initializer above, so lastZoom
    // starts at 1.0.
    lastZoom = zoom;
  }

  private double lastZoom;
  private boolean zooming;

  public Vector2D getUserSize() {
    return getUserSizeCopy();
  }

  private double zoomLimit() {
    Dimension viewExtent = ((JViewport) getParent()).getExtentSize();
    Vector2D userSize = getUserSize();
    // Never below 4.0. Example: a user width of 3000 in a 500-pixel extent gives 6, so the
    // slider's right end reaches zoom 1/6, where the content fits.
    return MathUtils.max3(userSize.dx / viewExtent.width, userSize.dy / viewExtent.height, ZOOM_HI_LIMIT);
  }


}
