/*
 * Holds the explicit frame stack that DfsWalker uses instead of recursion, plus static ordering
 * helpers over a Graph. Each frame is one slot across the parallel arrays nodes, edges, flags and
 * order, all indexed by top. push grows all four together, and setTop rewrites only the current
 * frame's arc and step flag. The static methods number nodes by repeatedly removing nodes of
 * in-degree zero, turn a numbering into a node list, and delegate depth-first work to TopoSorter.
 */
package unnamed;

public class DfsStack {
  // Frame stack for DfsWalker; also hosts static node-ordering helpers.
  Node2[] nodes;
  private Arc[]   edges;
  private byte[] flags;
  int[]   order;
  /**
   * Index of the current frame; -1 means empty, so the first push writes slot 0.
   */
  int     top;

  DfsStack(int size) {
    top = -1;
    order  = new int[size];
    edges  = new Arc[size];
    flags  = new byte[size];
    nodes  = new Node2[size];
  }

  final boolean isEmpty() {
    if (top<0) {
      return true;
    }
    else {
      return false;
    }
  }

  final Arc topEdge() {
    return edges[top];
  }

  final byte topFlag() {
    return flags[top];
  }

  final int push(Node2 v, Arc e, byte status, int traversalOrder) {
    top++;
    if (top==nodes.length) {
      // Capacity becomes twice the needed length: a full stack of 4 gives top 4 and roomier
      // (4+1)<<1 = 10, and all four arrays are copied so their slots stay aligned.
      int roomier = (top+1) << 1;
      // Grow the array.
      Node2[] newNodes = new Node2[roomier];
      System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
      nodes = newNodes;
      Arc[]   newEdges = new Arc[roomier];
      System.arraycopy(edges, 0, newEdges, 0, edges.length);
      edges = newEdges;
      int[]   newOrder = new int[roomier];
      System.arraycopy(order, 0, newOrder, 0, order.length);
      order = newOrder;
      byte[]  newFlags = new byte[roomier];
      System.arraycopy(flags, 0, newFlags, 0, flags.length);
      flags = newFlags;
    }
    // Enter frame
    nodes[top]  = v;
    edges[top]  = e;
    flags[top]  = status;
    order[top]  = traversalOrder;
    return traversalOrder;
  }

  /**
   * Advances the current frame to its next arc and scan state; the frame's node and order stay as
   * pushed.
   */
  final void setTop(Arc e, byte status) {
    edges[top]  = e;
    flags[top]  = status;
  }

  public DfsStack() {
  }

  // Fills topOrder with a topological numbering; returns false if the graph has a cycle.
  public static boolean isAcyclicOrder(Graph nwd, int[] topOrder) {
    final Graph G = nwd;
    Node2 v;
    TreeCursor c;
    // Remaining in-degree per node index, so node indices must lie in 0..nodeCount-1.
    int[]  degScans = new int[nwd.nodeCount()];
    CircularQueue scanQ = new CircularQueue(G.nodeCount());
    int count = 0;
    c = G.nodeCursor();
  // In-degree scan:
    while (c.hasCurrent()) {
      v = c.tree();
      int index = v.index();
      degScans[index] = v.inDegree();
      if (degScans[index]==0) {
        scanQ.add(v);
      }
      // Nodes the queue never reaches keep -1, which is how cycle members show in topOrder.
      topOrder[index] = -1;
      c.moveNext();
    }

    while (!scanQ.isEmpty()) {
      v = (Node2) scanQ.remove();
      topOrder[v.index()] = count++;
      Arc e;
      for (e = v.firstOutArc(); e!=null; e = e.getNextTail()) {
        if (--degScans[e.getHead().index()]==0) {
          scanQ.add(e.getHead());
        }
      }
    }
    // Example: arcs a→b and b→a leave no node of in-degree zero, so count stays 0 instead of 2 and
    // the result is false.
    return (count==G.nodeCount());
  }

  public static TreeList topologicalOrder(Graph nwd) {
    int[] topNum = new int[nwd.nodeCount()];
    if (isAcyclicOrder(nwd, topNum)) {
      return nodesByIndex(nwd, topNum);
    }
    else {
      throw new IllegalArgumentException("Graph is not acyclic");
    }
  }

  public static void depthFirstNumbering(Graph nwd, int[] NumPost) {
    new TopoSorter().numberNodes(nwd, NumPost);
  }

  public static TreeList depthFirstOrder(Graph nwd) {
    return new TopoSorter().postOrderList(nwd);
  }

  public static TreeList nodesByIndex(Graph nwd, int[] indices) {
    Node2[] nodeA = new Node2[nwd.nodeCount()];
    TreeCursor c;
    Node2 v;

    c = nwd.nodeCursor();
    while(c.hasCurrent()) {
      v = c.tree();
      // The node numbered k goes to slot k, so indices must be a permutation of 0..nodeCount-1; a
      // repeated number overwrites a slot and leaves another null.
      nodeA[indices[v.index()]] = v;
      c.moveNext();
    }
    return new TreeList(nodeA);
  }

  public static void visitAll(TreeList nodeList, ValueAccessor valA) {
    TreeCursor c;
    int index=0;

    c = nodeList.cursor2();
    while (c.hasCurrent()) {
      valA.setIntValue(c.tree(), index);
      c.moveNext();
      index++;
    }
  }
}
