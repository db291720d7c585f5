package unnamed;

/**
 * The grouping setting of a node.
 */
public interface Attributes {
  /** The number of the group the node belongs to. */
  public int getGroupIndex();
}
