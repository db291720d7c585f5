package unnamed;

/**
 * A straight line segment between two points, such as one segment of an edge path. Its layout is
 * its bounding box.
 */
public class PathCrossing implements Interval {
  private final YPoint start;

  private final YPoint end;

  private YRectangle bounds;

  public PathCrossing(final YPoint start, final YPoint end)
    {
      this.start=start;
      this.end=end;
    }

  public final YPoint startPoint()
    {
      return start;
    }

  public final YPoint endPoint()
    {
      return end;
    }

  /**
   * Same as startPoint.
   */
  public final YPoint getPosition()
    {
      return start;
    }

  /**
   * Same as endPoint.
   */
  public final YPoint getDirection()
    {
      return end;
    }

  /**
   * The length of the segment.
   */
  public final double position()
    {
      return YPoint.distance(start, end);
    }

  /**
   * The smallest rectangle that holds both end points.
   */
  public final YRectangle getLayout()
    {
      // Computed on the first call; later calls return the same rectangle.
      if (bounds == null) {
        final double x=Math.min(start.xCoord, end.xCoord);
        final double y=Math.min(start.yCoord, end.yCoord);
        bounds=new YRectangle(x, y, Math.abs(end.xCoord - start.xCoord),
            Math.abs(end.yCoord - start.yCoord));
      }
      return bounds;
    }

  /**
   * Tests whether any point of the segment lies in the rectangle (edges of the rectangle
   * included). Clips the segment against the rectangle (Liang-Barsky).
   */
  public final boolean crosses(final YRectangle r)
    {
      final double dx=end.xCoord - start.xCoord;
      final double dy=end.yCoord - start.yCoord;
      // For side i, the point start + t * (dx, dy) is inside while p[i] * t <= q[i]. The sides are
      // left, right, lower y and upper y.
      final double[] p={-dx, dx, -dy, dy};
      final double[] q={start.xCoord - r.originX, r.originX + r.width - start.xCoord,
          start.yCoord - r.originY, r.originY + r.height - start.yCoord};
      double t0=0.0;
      double t1=1.0;
      for (int i=0; i<4; ++i) {
        // The segment runs parallel to this side. It misses only when the start lies beyond the
        // side; otherwise this side sets no limit.
        if (p[i] == 0.0) {
          if (q[i] < 0.0)
            return false;
        }
        else {
          final double t=q[i] / p[i];
          // Entering through a side raises t0 and leaving lowers t1. An empty range means no point
          // is inside.
          if (p[i] < 0.0) {
            if (t > t1)
              return false;
            if (t > t0)
              t0=t;
          }
          else {
            if (t < t0)
              return false;
            if (t < t1)
              t1=t;
          }
        }
      }
      // Example: (0,0) to (10,0) against the 2 by 2 rectangle at (5,-1) gives t0 = 0.5 and t1 =
      // 0.7, so it crosses.
      return true;
    }

  /**
   * The point where the lines through the two segments meet, or null when they are parallel.
   */
  public static YPoint intersect(final PathCrossing a, final PathCrossing b)
    {
      final double adx=a.end.xCoord - a.start.xCoord;
      final double ady=a.end.yCoord - a.start.yCoord;
      final double bdx=b.end.xCoord - b.start.xCoord;
      final double bdy=b.end.yCoord - b.start.yCoord;
      // det is the cross product of the two directions. Zero means the lines are parallel, and
      // collinear segments also give null.
      final double det=adx * bdy - ady * bdx;
      if (det == 0.0)
        return null;
      // t is measured along a on the infinite lines, so the point may lie outside both segments.
      // For a = (0,0) to (2,0) and b = (1,-1) to (1,1): det = 4, t = 0.5, giving (1,0).
      final double t=((b.start.xCoord - a.start.xCoord) * bdy - (b.start.yCoord - a.start.yCoord) * bdx) / det;
      return new YPoint(a.start.xCoord + t * adx, a.start.yCoord + t * ady);
    }

  public String toString()
    {
      return "[" + start + " -> " + end + "]";
    }
}
