package unnamed;

/**
 * Walks the points of a YPointPath by stepping a cursor over the path's point list.
 */
public final class PointCursor implements Cursor2 {
  private final Cursor2 points;

  /**
   * The path is not kept. Every move and read goes to the points cursor.
   */
  PointCursor(final YPointPath path, final Cursor2 points)
    {
      this.points=points;
    }

  /**
   * The current point.
   */
  public final YPoint point()
    {
      // Throws ClassCastException if the underlying cursor holds anything other than a YPoint.
      return (YPoint) points.current();
    }

  public final boolean hasCurrent() { return points.hasCurrent(); }

  public final void moveNext() { points.moveNext(); }

  public final void movePrev() { points.movePrev(); }

  public final void moveFirst() { points.moveFirst(); }

  public final void moveLast() { points.moveLast(); }

  public final Object current() { return points.current(); }
}
