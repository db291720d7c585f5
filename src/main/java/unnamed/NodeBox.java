package unnamed;

/**
 * The box of a node in a layout: the upper left corner and the size.
 */
public interface NodeBox extends NodeSize {
  public double getX();
  public double getY();
  /**
   * Moves the box by its upper left corner; the size is left alone.
   */
  public void setLocation(double x, double y);

  /**
   * Same as setLocation.
   */
  default void setPosition(double x, double y) { setLocation(x, y); }
}
