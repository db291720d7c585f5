package unnamed;

/**
 * One cell of a LinkedNodeList: a value with links to the cells before and after it. The owning
 * list sets the links; next and prev are null at the ends of the list.
 */
public final class ListCell implements ListEntry, NodeCell {
  Object value;

  ListCell next;

  ListCell prev;

  public ListCell(final Object value)
    {
      this.value=value;
    }

  public final Object value()
    {
      return value;
    }

  public final Object getValue()
    {
      return value;
    }

  public final void setValue(final Object value)
    {
      this.value=value;
    }

  public final ListCell next()
    {
      return next;
    }

  public final ListCell prev()
    {
      return prev;
    }

  /**
   * String.valueOf turns a null value into "null" instead of throwing.
   */
  public final String toString()
    {
      return String.valueOf(value);
    }
}
