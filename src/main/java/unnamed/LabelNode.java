package unnamed;

/**
 * Bounds of a graph node used in the overlap sweep.
 */
final class LabelNode extends YRectangle {
  /**
   * Node kept with its bounds, so the sweep callback can tell which node a rectangle belongs to.
   */
  Node2 node;

  /**
   * Creates a new instance of LabelNode.
   *
   * @param bounds bounds of the node
   * @param node the node
   */
  public LabelNode(YRectangle bounds, Node2 node) {
    super(bounds.originX, bounds.originY, bounds.width, bounds.height);
    this.node = node;
  }
}
