package unnamed;

/**
 * Reads a value for a key, such as a node. Every ValueReader is one.
 */
public interface DataMap {
  /**
   * The value stored for the key.
   */
  public Object getValue(Object key);
}
