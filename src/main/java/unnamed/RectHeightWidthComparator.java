/*
 * Gives packRectangles its sort order, with the tallest rectangles first.
 */
package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/**
 * Orders rectangles by descending height, then by descending width.
 */
final class RectHeightWidthComparator implements Comparator {
  public final int compare(Object o1, Object o2) {
    Rectangle2D r0 = (Rectangle2D) o1;
    Rectangle2D r1 = (Rectangle2D) o2;
    // Sizes are truncated to int first, so heights 3.2 and 3.9 tie and the width decides.
    int difference=((int)(r1.getHeight()) - (int)(r0.getHeight()));

    if(difference == 0)
      difference=(int)(r1.getWidth()) - (int)(r0.getWidth());

    return difference;
  }
}
