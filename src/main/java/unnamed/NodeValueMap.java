package unnamed;

/**
 * Reads a flag for a key, such as a node. Every ValueReader is one.
 */
public interface NodeValueMap {
  /**
   * NodeLabelLayouter reads its node label flags this way, one node at a time.
   */
  public boolean getBoolean(Object key);
}
