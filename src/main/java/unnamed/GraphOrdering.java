package unnamed;

/**
 * Orders of the nodes of a Graph.
 */
final class GraphOrdering {
  private GraphOrdering()
    {
    }

  /**
   * Numbers the nodes so that every arc runs from a lower to a higher number: order[node.index()]
   * receives the node's position. Returns false when the graph has a cycle; the nodes on or behind
   * a cycle are then left unnumbered (-1).
   */
  static boolean topologicalSort(final Graph graph, final int[] order)
    {
      // pending counts each node's incoming arcs not yet released. A node becomes ready only when
      // its count falls to zero, that is, after all its sources have been numbered.
      final int[] pending=new int[graph.nodeCount()];
      final TreeList ready=new TreeList();
      for (Node2 n=graph.firstNode(); n!=null; n=(Node2) n.next) {
        order[n.index()]=-1;
        pending[n.index()]=n.inDegree();
        if (n.inDegree() == 0)
          ready.addLast(n);
      }
      int next=0;
      while (!ready.isEmpty()) {
        final Node2 n=ready.takeFirst();
        // Numbers are handed out in the order nodes leave the ready list. So a target always gets
        // a higher number than every source of its arcs.
        order[n.index()]=next++;
        for (Arc a=n.firstOutArc(); a!=null; a=a.nextOutArc()) {
          if (--pending[a.target().index()] == 0)
            ready.addLast(a.target());
        }
      }
      // A node on a cycle never reaches zero pending. Neither does any node reachable from one. So
      // fewer than nodeCount nodes get numbered.
      return next == graph.nodeCount();
    }

  /**
   * The nodes of the graph sorted by their entry in order, which is indexed by node index.
   */
  static TreeList sortedNodes(final Graph graph, final int[] order)
    {
      final Node2[] nodes=graph.getNodes();
      java.util.Arrays.sort(nodes, new java.util.Comparator() {
        public int compare(final Object a, final Object b)
          {
            // Unnumbered nodes, with order -1, sort before all numbered ones.
            return Integer.compare(order[((Node2) a).index()], order[((Node2) b).index()]);
          }
      });
      return new TreeList(nodes);
    }
}
