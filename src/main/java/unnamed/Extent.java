/*
 * Immutable rectangle that stores its four edges. Width is derived as right minus left, and height
 * as top minus bottom.
 */
package unnamed;

/**
 * A rectangle in PDF units (points), given by its lower-left and upper-right corners.
 */
public class Extent {
  private final float left;
  private final float bottom;
  private final float right;
  private final float top;

  /**
   * Places the rectangle at the origin, so an extent of 612 by 792 has the edges 0, 0, 612, 792.
   */
  public Extent(float width, float height) {
    this(0, 0, width, height);
  }

  public Extent(float left, float bottom, float right, float top) {
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.top = top;
  }

  public float getLeft() {
    return left;
  }

  public float getBottom() {
    return bottom;
  }

  public float getRight() {
    return right;
  }

  public float getTop() {
    return top;
  }

  public float getWidth() {
    return right - left;
  }

  public float getHeight() {
    return top - bottom;
  }
}
