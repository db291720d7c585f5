package unnamed;

/**
 * The entries that lie on one level of a subtree, in order, with the largest height among them.
 */
public final class Level extends LinkedNodeList {
  /**
   * Largest node height on this level, as last computed by the owning NestingTreeNode.
   */
  double width;

  /**
   * Starts empty; width is 0 until the owning node computes it.
   */
  public Level()
    {
    }
}
