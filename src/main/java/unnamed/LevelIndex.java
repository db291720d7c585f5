package unnamed;

/**
 * Reads each node's level as an int key.
 */
final class LevelIndex extends AbstractValueMapping {
  public final int getInt(Object node) {
    return ((Node2) node).degree();
  }
}
