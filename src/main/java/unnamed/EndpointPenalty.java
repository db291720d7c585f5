/*
 * Gives arcs with an end at ClusterLayout's synthetic root a getInt value of 40 and every other
 * arc 80.
 */
package unnamed;

/**
 * helper class given to cluster layout
 */
final class EndpointPenalty extends AbstractValueMapping {
  private ClusterLayout owner;
  /**
   * Constructor.
   */
  EndpointPenalty(ClusterLayout owner) {
    this.owner = owner;
  }

  @Override
  public final int getInt(Object element) {
    Arc edge = (Arc) element;
    return edge.getTail().equals(owner.rootNode)
        || edge.getHead().equals(owner.rootNode) ? 40 : 80;
  }
}
