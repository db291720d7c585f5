package unnamed;

/**
 * A cell of a linked list, read as getValue and next. ListCell is one.
 */
public interface NodeCell {
  /**
   * The element held here; the order of elements comes from next.
   */
  public Object getValue();
  public NodeCell next();
}
