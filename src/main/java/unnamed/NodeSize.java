package unnamed;

/**
 * The size of a node in a layout. Every NodeBox is one.
 */
public interface NodeSize {
  public double getWidth();
  public double getHeight();
  /**
   * Width and height are always set together; NodeBox adds the location.
   */
  public void setSize(double width, double height);
}
