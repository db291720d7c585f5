package unnamed;

import java.util.Comparator;

/**
 * A node of a Graph as the reordering stages read it, with its incoming and outgoing arcs as
 * Edge2. Node2 is the only kind.
 */
public interface GraphNode {
  public int index();
  public int inDegree();
  public int outDegree();
  public Edge2 firstInEdge();
  public Edge2 firstOutEdge();
  public Edge2 lastInEdge();
  public Edge2 lastOutEdge();
  public void sortInEdges(Comparator c);
  public void sortOutEdges(Comparator c);
}
