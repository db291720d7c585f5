package unnamed;

/**
 * One track beside a node that edges are routed along: it collects the arcs that run on it and
 * gives the points where they do.
 */
public interface Side {
  /**
   * Puts the arc on this track.
   */
  public void addEdge(Arc arc);

  /**
   * The position of the track across its direction.
   */
  public double coordinate();

  /**
   * The point of the track at the given coordinate and offset.
   */
  public YPoint pointAt(double coordinate, double offset);
}
