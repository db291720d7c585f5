package unnamed;

/**
 * A cell of a linked list, read as value and next. ListCell is one.
 */
public interface ListEntry {
  public Object value();
  /**
   * Returns null after the last entry, as ListCell does.
   */
  public ListEntry next();
}
