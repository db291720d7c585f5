package unnamed;

/**
 * An arc of a Graph as the reordering stages read it. Arc is the only kind.
 */
public interface Edge2 {
  public int getIndex();
  public GraphNode getTail();
  public GraphNode getHead();
  public Edge2 getNextTail();
  public Edge2 getNextHead();
  public Edge2 getPrevTail();
  public Edge2 getPrevHead();
}
