package unnamed;

/**
 * A node of a styled text tree that carries its index among its siblings.
 */
public class
BaseNode
{
  private int index;

  public
  final
  void
  setIndex(int index)
  {
    // Stored as given, with no check against the sibling count.
    this.index = index;
  }
}
