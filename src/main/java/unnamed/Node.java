package unnamed;

/**
 * A node of a Graph as some layout stages read it. Node2 is the only kind.
 */
public interface Node {
  public int getIndex();
  public int index();
  /** The number of arcs at this node. */
  public int getWeight();
  public Arc getFirstHead();
  public Arc getFirstTail();
  /** The first arc from this node to the other one, or null. */
  public Arc getEdgeTo(Node other);
  /** The first arc from this node to the other one, or null. */
  public Arc findArc(Node other);
}
