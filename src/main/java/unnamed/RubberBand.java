/*
 * Tracks a drag from a start point to an end point over the canvas inside a PanningScrollPane and
 * repaints only the area that the feedback covers. Subclasses supply the feedback through
 * rebuildShape and getShapeBounds. setEndPoint reads the old shape's bounds before rebuilding, so
 * the repaint covers both the previous and the new shape. setStartPoint must come before any
 * non-null end point, because getDragBounds converts the start point to canvas coordinates.
 */
package unnamed;

public abstract class RubberBand
{
  private PanningScrollPane canvas;
  private Vector2i bounds = Vector2i.ZERO;
  private Point2i startPoint;
  private Point2i endPoint;

  // -----------------------------------------------------------------
  public final Point2i getEndPoint()
  {
    return endPoint;
  }

  // -----------------------------------------------------------------
  public final Point2i getViewStart()
  {
    // The start point is converted on each call rather than cached.
    ZoomableCanvas sheet = getCanvas();
    return sheet.viewToCanvasPoint(startPoint.toAwtPoint());
  }

  // -----------------------------------------------------------------
  RubberBand(PanningScrollPane canvas)
  {
    this.canvas = canvas;
  }

  // -----------------------------------------------------------------
  public final void extendBounds(Point2i point, int padding)
  {
    // Stores the offset between point and the point that clampToVisible returns for it with the
    // given padding.
    bounds = point.vectorFrom(canvas.clampToVisible(point, padding));
  }

  // -----------------------------------------------------------------
  public final void setEndPoint(Point2i endPoint)
  {
    Point2i oldEndPoint = this.endPoint;

    Rect2i oldBounds = null;

    // The old bounds must be read before rebuildShape replaces the shape.
    if (oldEndPoint != null)
      oldBounds = getShapeBounds();

    if (endPoint != null)
      this.endPoint = endPoint;
    else if (oldEndPoint != null)
      this.endPoint = null;

    Rect2i newBounds;

    if (this.endPoint == null)
    {
      newBounds = null;
    }
    else
    {
      newBounds = getDragBounds();

      rebuildShape();
    }

    Rect2i returnBounds;

    // If both an old and a new end exist, their union is repainted; if the end was cleared, only
    // the old area is repainted; with no old end and no new bounds, the method returns without
    // repainting.
    if (oldEndPoint != null)
    {
      if (newBounds == null)
      {
        returnBounds = oldBounds;
      }
      else
      {
        Rect2i shapeBounds = getShapeBounds();
        returnBounds = shapeBounds.boundingUnion(oldBounds);
      }

      returnBounds = returnBounds.pad(-2);
    }
    else if (newBounds == null)
    {
      return;
    }
    else
    {
      returnBounds = getShapeBounds();
    }

    canvas.repaint(returnBounds.toRectangle());
  }

  // -----------------------------------------------------------------
  protected abstract void rebuildShape();

  // -----------------------------------------------------------------
  protected abstract Rect2i getShapeBounds();

  // -----------------------------------------------------------------
  protected final Rect2i getDragBounds()
  {
    if (endPoint == null)
      return null;

    ZoomableCanvas canvas = getCanvas();
    assert(canvas != null) : "Null Canvas for " + getClass();
    assert(startPoint != null) : "Null start point for " + getClass();

    Point2i startCanvasPoint = canvas.viewToCanvasPoint(startPoint.toAwtPoint());

    if (startCanvasPoint == null)
      return null;

    return new Rect2i(startCanvasPoint, endPoint);
  }

  // -----------------------------------------------------------------
  private ZoomableCanvas getCanvas()
  {
    // Assumes the viewport's view is a ZoomableCanvas; any other view fails the cast.
    return (ZoomableCanvas) canvas.getViewport().getView();
  }

  // -----------------------------------------------------------------
  public final void setStartPoint(Point2i startPoint)
  {
    this.startPoint = startPoint;
  }

  // -----------------------------------------------------------------
  public final Vector2i getBounds()
  {
    return bounds;
  }
}
