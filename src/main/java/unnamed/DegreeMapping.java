package unnamed;

/**
 * Reads each node's degree as an int key.
 */
final class DegreeMapping extends AbstractValueMapping {
  /**
   * Every node passed must be a Node2, or a ClassCastException follows.
   */
  public final int getInt(Object node) {
    return ((Node2) node).degree();
  }
}
