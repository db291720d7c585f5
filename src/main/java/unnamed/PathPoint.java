package unnamed;

import java.awt.geom.Point2D;

/**
 * A point of an edge path.
 */
public final class PathPoint extends Point2D.Double {
  /**
   * Shared by every user. Its x and y fields are public and writable, so changing it changes it
   * for all.
   */
  public static final PathPoint ORIGIN = new PathPoint(0.0, 0.0);

  public PathPoint(final double x, final double y)
    {
      super(x, y);
    }
}
