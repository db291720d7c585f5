/*
 * Shows a thumbnail of a DiagramPanel's shapes with a red rectangle for the part of the diagram
 * currently visible. The thumbnail is drawn on the first paint, and viewBounds holds the visible
 * area in diagram units. When the view shows less than the whole padded diagram, a button-1 drag
 * moves the rectangle inside the thumbnail. It converts the pixel shift back to diagram units,
 * stores the moved bounds and sends "MOVED" to the listeners. renderThumbnail and refreshViewport
 * must be called again when the diagram or the view's scroll position changes.
 */
package unnamed;

import com.lorrerel.UncheckedException;
import com.lannetia.app.DocumentHolder;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;

final class OverviewPanel extends JPanel {
  /**
   * Padding in diagram units added on every side of the shapes' bounds.
   */
  private int margin;
  private DiagramPanel view;
  private BufferedImage thumbnail;
  private Dimension preferredSize;
  private int width;
  private int height;
  private Rectangle viewportRect;
  private boolean thumbnailRendered;
  private int clipWidth;
  private int clipHeight;
  private Rect2 viewBounds;
  private double scaleX;
  private double scaleY;
  /**
   * True when the visible area is narrower or shorter than the padded diagram; only then does a
   * press start a drag.
   */
  private boolean overflows;
  private boolean dragging;
  private Point dragStart;
  private Rectangle viewportStart;
  private Rect2 dragOrigin;
  private HashSet listeners;

  public OverviewPanel(DocumentHolder editor, DiagramPanel view, int width, int height) {
    super();
    new Color(0, 0, 0, 0);
    margin = 18;
    viewBounds = new Rect2(0.0, 0.0, 0.0, 0.0, (byte)0);
    listeners = new HashSet();
    this.view = view;
    this.width = width;
    this.height = height;
    thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    viewportRect = new Rectangle();
    viewportStart = new Rectangle();
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }
  public final void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }
  /**
   * Cached on first call, so the border's insets are read once; a border must be set before the
   * panel is sized or painted, as both this and paintComponent call getBorder().
   */
  private Dimension computeSize() {
    if (preferredSize == null) {
      Insets i = getBorder().getBorderInsets(this);
      preferredSize = new Dimension(width + i.left + i.right, height + i.top + i.bottom);
    }

    return preferredSize;
  }

  public final Dimension getMinimumSize() {
    return computeSize();
  }

  public final Dimension getPreferredSize() {
    return computeSize();
  }

  public final Dimension getMaximumSize() {
    return computeSize();
  }

  public final Rect2 getViewBounds() {
    return viewBounds;
  }

  /**
   * Example: shapes 400 by 200 at origin (50, 30) give a render size of 436 by 236 and an offset
   * of (-32, -12); the larger side, 436, is the divisor for both axis scales.
   */
  public final void renderThumbnail() {
    try {
      Rect2i shapesBounds = view.getShapeBounds();
      Vector2i renderSize = shapesBounds.size.plus(margin << 1, margin << 1);
      Vector2i scrollOffset = new Vector2i(margin - shapesBounds.origin.x, margin - shapesBounds.origin.y);
      double zoom = Math.max(renderSize.getWidth(), renderSize.getHeight());
      scaleX = width / zoom;
      scaleY = height / zoom;
      Graphics2D g;
      g = (Graphics2D)thumbnail.getGraphics();
      g.setBackground(Color.WHITE);
      g.fill(new Rectangle(0, 0, width, height));
      // Scaling before translating puts the offset in diagram units, so the shapes' top-left
      // corner lands margin units inside the image.
      g.scale(scaleX, scaleY);
      g.translate(scrollOffset.width, scrollOffset.height);
      this.view.paintShapesShowingLabels(g, true);
      updateViewport(renderSize);
      g.dispose();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new UncheckedException(ex);
    }
  }

  /**
   * Turns the view's visible rectangle, passed through view.scaleRect, into the red rectangle in
   * thumbnail pixels, and records it in viewBounds.
   */
  private void updateViewport(Vector2i renderSize) {
    Rect2i viewRect2i = new Rect2i(view.getVisibleRect());
    Rect2 viewRect = view.scaleRect(viewRect2i.toRect2());
    double zoom = Math.max(renderSize.getWidth(), renderSize.getHeight());
    double vw = viewRect.getWidthValue();
    double vh = viewRect.getHeightValue();
    // Clamping the visible size to the padded diagram keeps the red rectangle no larger than the
    // drawn content.
    if (vw > renderSize.getWidth())
      vw = renderSize.getWidth();

    if (vh > renderSize.getHeight())
      vh = renderSize.getHeight();

    viewportRect.setRect((int)(scaleX * viewRect.getX()), (int)(scaleY * viewRect.getY()), (int)(scaleX * vw), (int)(scaleY * vh));
    // The clip size starts at the full image and is narrowed below; mouse dragging keeps the
    // rectangle inside it.
    clipWidth = width;
    clipHeight = height;
    overflows = vw != renderSize.getWidth() || vh != renderSize.getHeight();
    if (vh != zoom)
      clipWidth = (int)(scaleX * renderSize.getWidth());

    if (vw != zoom)
      clipHeight = (int)(scaleY * renderSize.getHeight());

    viewBounds = viewRect;
  }

  /**
   * Recomputes the rectangle from the current shape bounds without redrawing the thumbnail.
   */
  public final void refreshViewport() {
    Rect2i shapesBounds = view.getShapeBounds();
    Vector2i renderSize = shapesBounds.size.plus(margin << 1, margin << 1);
    updateViewport(renderSize);
  }

  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (!thumbnailRendered) {
      renderThumbnail();
      thumbnailRendered = true;
    }

    Insets i = getBorder().getBorderInsets(this);
    g.drawImage(thumbnail, i.left, i.top, null);
    g.setColor(Color.RED);
    // drawRect covers one pixel more than its width and height, so subtracting one keeps the
    // outline within the rectangle's size.
    g.drawRect(viewportRect.x + i.left, viewportRect.y + i.top, viewportRect.width - 1, viewportRect.height - 1);
  }

  public final void processMouseEvent(MouseEvent event) {
    // The starting rectangle and bounds are copied so each motion can be measured from the press,
    // not from the previous motion.
    if (event.getID() == MouseEvent.MOUSE_PRESSED && event.getButton() == MouseEvent.BUTTON1 && overflows) {
      dragging = true;
      dragStart = event.getPoint();
      viewportStart.setRect(viewportRect);
      dragOrigin = new Rect2(viewBounds.origin, viewBounds.size);
    } else if (event.getID() == MouseEvent.MOUSE_RELEASED && event.getButton() == MouseEvent.BUTTON1)
      dragging = false;
  }

  public final void processMouseMotionEvent(MouseEvent event) {
    if (!dragging)
      return;

    Point dragPoint = event.getPoint();
    int dx = dragPoint.x - dragStart.x;
    int dy = dragPoint.y - dragStart.y;
    // The rectangle is rebuilt from its start plus the total pointer shift, so repeated motions do
    // not add up rounding.
    viewportRect.setRect(viewportStart);
    viewportRect.translate(dx, dy);
    int x = viewportRect.x;
    int y = viewportRect.y;
    // Left and top are clamped first, then right and bottom, so the right and bottom limits win:
    // with a clip width of 120, a 40-wide rectangle at x 100 moves to 80.
    if (x < 0)
      x = 0;

    if (y < 0)
      y = 0;

    if (x + viewportRect.width > clipWidth)
      x = clipWidth - viewportRect.width;

    if (y + viewportRect.height > clipHeight)
      y = clipHeight - viewportRect.height;

    viewportRect.setLocation(x, y);
    if (!viewportRect.equals(viewportStart)) {
      Rect2i shapesBounds = view.getShapeBounds();
      int deltaX = viewportRect.x - viewportStart.x;
      int deltaY = viewportRect.y - viewportStart.y;
      // Thumbnail pixels become diagram units by dividing by the scale: 10 pixels at a scale of
      // 120/436 are about 36.3 units.
      double fdx = (double)deltaX / scaleX;
      double fdy = (double)deltaY / scaleY;
      // Only rightward and downward moves are capped at the shapes' far edges; leftward and upward
      // moves are limited by the pixel clamp above.
      if (fdx > 0.0D && dragOrigin.getMaxX() + fdx > shapesBounds.getMaxX())
        fdx = shapesBounds.getMaxX() - dragOrigin.getMaxX();

      if (fdy > 0.0D && dragOrigin.getMaxY() + fdy > shapesBounds.getMaxY())
        fdy = shapesBounds.getMaxY() - dragOrigin.getMaxY();

      viewBounds = dragOrigin.translate(new Vector2D(fdx, fdy));
      if (listeners.size() > 0) {
        // Listeners read the new position from getViewBounds.
        ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "MOVED");
        for (Iterator i = listeners.iterator(); i.hasNext();) {
          ActionListener listener = (ActionListener)i.next();
          listener.actionPerformed(actionEvent);
        }

      }
      repaint();
    }
  }
}
