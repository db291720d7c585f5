package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle that edge paths are cut at. A point on its left or top side is inside, one on its
 * right or bottom side is not.
 */
final class ClipRect extends Rectangle2D.Double {
  ClipRect(final double x, final double y, final double width, final double height)
    {
      // All geometry and tests come from Rectangle2D.Double; nothing is added.
      super(x, y, width, height);
    }
}
