package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/**
 * Orders rectangles by descending height, then by descending width.
 */
final class RectHeightWidthComparator implements Comparator {
  public final int compare(Object arg0, Object arg1) {
    Rectangle2D r0 = (Rectangle2D) arg0;
    Rectangle2D r1 = (Rectangle2D) arg1;
    // Sizes are cut to int before they are compared, so differences below 1 count as equal. Large
    // values can overflow the subtraction.
    int helper=((int)(r1.getHeight()) - (int)(r0.getHeight()));

    if(helper == 0)
      helper=(int)(r1.getWidth()) - (int)(r0.getWidth());

    return helper;
  }
}
