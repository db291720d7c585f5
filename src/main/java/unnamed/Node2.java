package unnamed;

import java.util.Comparator;

/**
 * A node of a Graph. It keeps two doubly linked lists of arcs: the arcs it is the source (tail)
 * of, threaded through Arc.nextOut and Arc.prevOut, and the arcs it is the target (head) of,
 * threaded through Arc.nextIn and Arc.prevIn. The owning Graph edits these lists.
 * <p>
 * The index is the node's position in the graph's node list, renumbered by the graph after edits.
 */
public final class Node2 extends SlotFrame {

  /**
   * Owning graph; null while the node is removed or hidden.
   */
  Graph graph;

  /**
   * Position within the graph's node list.
   */
  int index;

  /**
   * Number given once by the owning graph, kept through removal and reinsertion. The graph's node
   * maps are indexed by it.
   */
  final int id;

  /**
   * True while the node is removed or hidden from its graph.
   */
  boolean detached;

  Arc firstOut;

  Arc lastOut;

  Arc firstIn;

  Arc lastIn;

  /**
   * Must equal the length of the out list: sortTailArcs sizes its array by it.
   */
  int outDegree;

  int inDegree;

  Node2(final Graph graph, final int id)
    {
      this.graph=graph;
      this.id=id;
    }

  public final Graph getGraph()
    {
      return graph;
    }

  public final Graph graph()
    {
      return graph;
    }

  public final int index()
    {
      // A renumbering left pending after graph edits runs here first, so one read can cost a pass
      // over every node. A node without a graph keeps its last index.
      if (graph != null && graph.indexDirty)
        graph.updateIndices();
      return index;
    }

  public final int getIndex()
    {
      return index();
    }

  public final int outDegree()
    {
      return outDegree;
    }

  public final int inDegree()
    {
      return inDegree;
    }

  public final int degree()
    {
      return inDegree + outDegree;
    }

  // arcs out of this node

  public final Arc firstOutArc() { return firstOut; }

  public final Arc lastOutEdge() { return lastOut; }

  // arcs into this node

  public final Arc firstInArc() { return firstIn; }

  public final Arc lastInEdge() { return lastIn; }

  /**
   * Returns the first arc from this node to the given node, or null when there is none.
   */
  public final Arc edgeTo(final Node2 other)
    {
      // Walks only the out list, so an arc from other to this node is not found; among parallel
      // arcs the earliest in the list wins.
      for (Arc a=firstOut; a!=null; a=a.nextOut) {
        if (a.target == other)
          return a;
      }
      return null;
    }

  // cursors

  /** The arcs out of this node. */
  public final ArcCursorSource outArcs() { return new OutArcWalker(this); }

  /** The arcs into this node. */
  public final ArcCursorSource inArcs() { return new SuffixWalker(this); }

  /** All arcs at this node: first the incoming, then the outgoing ones. */
  public final ArcCursorSource arcs() { return new BidiWalker(this); }

  /** The targets of the arcs out of this node. */
  public final TreeCursor successors() { return new SuffixTreeWalker(this); }

  /** The sources of the arcs into this node. */
  public final TreeCursor predecessors() { return new PredecessorWalker(this); }

  /** The opposite ends of all arcs at this node, in the order of arcs(). */
  public final TreeCursor neighbors()
    {
      return new NeighborWalker(this);
    }

  private static final class NeighborWalker extends BidiWalker implements TreeCursor {
    private final Node2 center;

    NeighborWalker(final Node2 center)
      {
        super(center);
        this.center=center;
      }

    public final Object current() { return node.getOther(center); }

    public final Node2 tree() { return node.getOther(center); }
  }

  // sorting

  /**
   * Reorders the incoming arcs by the comparator.
   */
  public final void sortHeadArcs(final Comparator c)
    {
      // Also guards the relinking below, which reads arcs[0] and prev and would fail on an empty
      // list.
      if (inDegree < 2)
        return;
      // If inDegree disagrees with the list, filling overruns the array or leaves nulls for the
      // comparator.
      final Arc[] arcs=new Arc[inDegree];
      int i=0;
      for (Arc a=firstIn; a!=null; a=a.nextIn)
        arcs[i++]=a;
      // Arrays.sort on objects is stable, so arcs the comparator ties keep their old order.
      java.util.Arrays.sort(arcs, c);
      Arc prev=null;
      for (i=0; i<arcs.length; ++i) {
        arcs[i].prevIn=prev;
        if (prev != null)
          prev.nextIn=arcs[i];
        prev=arcs[i];
      }
      // Only the in links change; the out lists and each arc's ends stay as they were.
      prev.nextIn=null;
      firstIn=arcs[0];
      lastIn=prev;
    }

  /**
   * Reorders the outgoing arcs by the comparator.
   */
  public final void sortTailArcs(final Comparator c)
    {
      // Same steps as sortHeadArcs, on the out links and outDegree.
      if (outDegree < 2)
        return;
      final Arc[] arcs=new Arc[outDegree];
      int i=0;
      for (Arc a=firstOut; a!=null; a=a.nextOut)
        arcs[i++]=a;
      java.util.Arrays.sort(arcs, c);
      Arc prev=null;
      for (i=0; i<arcs.length; ++i) {
        arcs[i].prevOut=prev;
        if (prev != null)
          prev.nextOut=arcs[i];
        prev=arcs[i];
      }
      prev.nextOut=null;
      firstOut=arcs[0];
      lastOut=prev;
    }

  public final String toString()
    {
      // Goes through index(), so printing may renumber the whole graph.
      return "#" + index();
    }
}
