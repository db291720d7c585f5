package unnamed;

/**
 * Told each time a LayoutGraph2 moves a node.
 */
public interface LayoutListener {
  public void fire();
}
