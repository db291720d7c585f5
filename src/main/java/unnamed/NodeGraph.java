package unnamed;

/**
 * The bounds setting of a port node: the gap it keeps.
 */
public interface NodeGraph {
  /**
   * The gap the port node keeps.
   */
  public double getMetric();
}
