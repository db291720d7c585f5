package unnamed;

/**
 * A data frame that represents directed arcs of a graph.
 * <p>
 * Arcs always have an index, which can be easily queried using the getIndex() method. It allows
 * working with groups of arcs in a linear way (for example, storing settings or attributes in
 * arrays) and without a hard dependency on the arc frame itself.
 */
public final class Arc extends SlotFrame {

  /**
   * Owning graph of this frame.
   */
  Graph graph;

  /**
   * Next arc in the Set of tails.
   */
  Arc nextOut;

  /**
   * Next arc in the Set of heads.
   */
  Arc nextIn;

  /**
   * Previous arc in the Set of tails.
   */
  Arc prevOut;

  /**
   * Previous arc in the Set of heads.
   */
  Arc prevIn;

  /**
   * Node at the base of this Arc.
   */
  Node2 source;

  /**
   * Node at the head of this Arc.
   */
  Node2 target;

  /**
   * Index number within the data arrays of the owner Graph.
   */
  int index;

  /**
   * Number given once by the owning Graph, kept through removal and reinsertion. The graph's arc
   * maps are indexed by it.
   */
  int id;

  /**
   * True while the arc is removed or hidden from its graph.
   */
  boolean detached;

  /**
   * Constructs a new Arc that connects to given nodes. The Arc is anchored in the given
   * <code>Graph</code>.
   */
  protected Arc(Graph graph, Node2 tail, Arc prevTail, Node2 head, Arc prevHead, int length,
      int index) {
    // Field setup is delegated to the graph, which owns the tail/head link lists and the index
    // table.
    graph.initArc(this, tail, prevTail, head, prevHead, length, index);
  }

  /**
   * Retrieves the owning <code>Graph</code> instance.
   */
  public final Graph getGraph() {
    return graph;
  }

  /**
   * Retrieves the internal index of this Arc. The graph's indices are recomputed first when they
   * are out of date.
   */
  public final int getIndex() {
    // Indices can be stale after edits to the graph. Renumbering is lazy and done here, so cached
    // indices from before an edit may not match.
    if (graph.indexDirty)
      graph.updateIndices();
    return index;
  }

  /**
   * Retrieves the source node of this Arc.
   */
  public final Node2 getTail() {
    return source;
  }

  /**
   * Retrieves the target node of this Arc.
   */
  public final Node2 getHead() {
    return target;
  }

  /**
   * Returns the other end of this Arc, given one of its Nodes.
   * 
   * @param node
   *            one of the two Nodes at the ends of this Arc.
   * @return the other Node at the end of this Arc.
   */
  public final Node2 getOther(final Node2 node) {
    // Any node other than the tail yields the tail, including one not on this arc. For a loop both
    // ends are returned as the same node.
    return source == node ? target : source;
  }

  /**
   * Tests whether this Arc is a loop, i.e. its tail and head are the same Node.
   * 
   * @return <code>true</code> if the Arc's tail and head are the same Node; <code>false</code>
   *         otherwise.
   */
  public final boolean isLoop() {
    return target == source;
  }

  /**
   * Produces a string representation of this Arc: A -> B
   */
  @Override
  public final String toString() {
    // Relies on toString of the end nodes. A missing end is printed as "null".
    return new StringBuffer().append(source).append(" -> ").append(target).toString();
  }

  /**
   * Retrieves the next Arc that uses the same tail as current. Returns <code>null</code> if there
   * is no such Arc.
   * 
   * @return the next arc that has the same tail as the current arc, null when this is the last arc
   *         with the corresponding tail.
   */
  public final Arc getNextTail() {
    // Together with getNextHead, this threads each arc into two separate lists: arcs out of the
    // tail and arcs into the head. Iterating one list never visits the other.
    return nextOut;
  }

  /**
   * Retrieves the next Arc that uses the same head as current. Returns <code>null</code> if there
   * is no such Arc.
   * 
   * @return the next arc that has the same head as the current arc, null when this is the last arc
   *         with the corresponding head.
   */
  public final Arc getNextHead() {
    return nextIn;
  }

  /**
   * Retrieves the previous Arc that uses the same tail as current. Returns <code>null</code> if
   * there is no such Arc.
   * 
   * @return the previous arc that has the same tail as the current arc, null when this is the first
   *         arc with the corresponding tail.
   */
  public final Arc getPrevTail() {
    return prevOut;
  }

  /**
   * Retrieves the previous Arc that uses the same head as current. Returns <code>null</code> if
   * there is no such Arc.
   * 
   * @return the previous arc that has the same head as the current arc, null when this is the first
   *         arc with the corresponding head.
   */
  public final Arc getPrevHead() {
    return prevIn;
  }

  /**
   * Same as getTail.
   */
  public final Node2 source() {
    return source;
  }

  /**
   * Same as getHead.
   */
  public final Node2 target() {
    return target;
  }

  /**
   * Same as getIndex.
   */
  public final int index() {
    return getIndex();
  }

  /**
   * Same as getNextTail: the next arc out of the same source.
   */
  public final Arc nextOutArc() {
    return nextOut;
  }

  /**
   * Same as getNextHead: the next arc into the same target.
   */
  public final Arc nextInArc() {
    return nextIn;
  }

  /**
   * Same as getOther.
   */
}
