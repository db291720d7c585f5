package unnamed;

/**
 * A Cursor2 whose current element can be read directly as a Node2.
 */
public interface TreeCursor extends Cursor2 {
  public Node2 tree();
}
