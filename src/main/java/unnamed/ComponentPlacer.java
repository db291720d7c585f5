package unnamed;

import java.awt.Rectangle;

/**
 * Lays out each connected component on its own as a tree, then moves and rotates each component as
 * a block around its root node.
 */
final class ComponentPlacer
{
  private LayoutGraph graph;
  private ValueAccessor boundsMap;
  private ArcIterable[] clusters;
  private Bucket[] components;

  private GraphTraverser ordering;

  ComponentPlacer(LayoutGraph graph) {
    this.graph = graph;
  }

  /**
   * Computes for each component its bounding box.
   */
  final void placeComponents() {
    boundsMap = graph.createNodeMap();
    ordering = new GraphTraverser(graph);
    // split the graph into its connected components
    components = XsltExporter.splitComponents(graph);
    // One edge set per component, holding the edges between its own nodes.
    clusters = createClusters(graph, components);
    TreeLayout placer = new TreeLayout();
    boolean check = components.length == 1 &&
                    components[0].size() == graph.nodeCount();

    // Children may be placed all around their parent.
    placer.setFullAngle(360);

    ordering.visitNodes();

    for (int comp = 0; comp < clusters.length; comp++) {

      // copy cluster item into graph
      ArcCursorSource arcs = clusters[comp].newCursor();
      arcs.toFirst();
      // Only edge endpoints are re-inserted, so a component without internal edges puts no nodes
      // back.
      while (arcs.ok()) {
        Arc edge = arcs.getArc();
        if (!graph.contains(edge.getTail())) {
          graph.reinsertNode(edge.getTail());
        }
        if (!graph.contains(edge.getHead())) {
          graph.reinsertNode(edge.getHead());
        }
        if (!graph.contains(edge)) {
          graph.reinsertArc(edge);
        }
        arcs.next();
      }

      placer.process(graph);
      Node2 node = components[comp].getRoot();
      Dimension2 size = graph.getSize(node);
      Rectangle comp_size =
          graph.computeBounds();
      // The root takes the component's width and height. The map keeps the component's origin
      // together with the root's own size, which displaceNodes restores.
      graph.setSizeCoords(node,
          comp_size.width,
          comp_size.height);
      comp_size.setSize((int) size.getWidth(), (int) size.getHeight());
      boundsMap.setValue(node, comp_size);
      // The graph is emptied so that the next component is laid out alone.
      while (!graph.isEmpty()) {
        graph.removeNode(graph.firstNode());
      }
    }


    ordering.drain();

    for (int comp = 0; comp < components.length; comp++) {
      // visit all nodes of the component except the first one
      Bucket items = components[comp];
      NodeCursor2 nc = items.nodes();
      if (nc.ok()) {
        nc.node(); nc.next();
        while (nc.ok()) {
          ordering.visitNode(nc.node());
          nc.next();
        }
      }
    }
  }


  /**
   * This needs a prior placeComponents call. It clears the state that call built, so a second call
   * without placeComponents has nothing to work on.
   */
  final void displaceNodes() {
    ordering.drain();

    // Indexed by node.index(), so indices must stay below nodeCount. Components are numbered from
    // 1, and 0 means the node is in no component.
    int[] items = new int[graph.nodeCount()];

    for (int comp = 0; comp < components.length; comp++) {
      // mark each node with the number of its component
      Bucket comp_item = components[comp];

      NodeCursor2 nc = comp_item.nodes();
      while (nc.ok()) {
        items[nc.node().index()] = comp + 1;
        nc.next();
      }
    }

    for (int comp = 0; comp < components.length; comp++) {
      Bucket ci = components[comp];
      Node2 node = ci.getRoot();

      // relocate tree layout to bounding box
      YPoint coords = graph.getCenter(node);
      Rectangle bounds = (Rectangle) boundsMap.getValue(node);
      Dimension2 old_dim = graph.getSize(node);
      // The corner of the root's box, shifted by the component's origin. With center (100, 80), a
      // box of 40 x 20 and an origin at (10, 5), the shift is (70, 65).
      double dx = (coords.getXCoord() - old_dim.getWidth() / 2);
      double dy = (coords.getYCoord() - old_dim.getHeight() / 2);
      // all coordinates are changed accordingly
      dx -= bounds.x;
      dy -= bounds.y;

      graph.setSizeCoords(node, bounds.width,
                                    bounds.height);
      // The root is centered at the origin, so the rotation below keeps it in place.
      graph.setCenterCoords(node, 0, 0);

      double rx = 0, ry = 0;
      int item = items[node.index()];
      // sum up the directions towards neighbours in other components
      ArcCursorSource ac = node.arcs();
      while (ac.ok()) {
        Arc edge = ac.getArc();
        Node2 node2 = edge.getOther(node);
        if (items[node2.index()] != item) {
          double dx1 = coords.getXCoord() -
              graph.getCenterX(node2);
          double dy1 = coords.getYCoord() -
              graph.getCenterY(node2);
          double len = dx1 * dx1 + dy1 * dy1;
          len = Math.sqrt(len);
          dx1 /= len;
          dy1 /= len;
          rx += dx1;
          ry += dy1;
        }
        ac.next();
      }

      // Rotation happens only if the summed direction is nonzero. A direction exactly along an
      // axis still rotates the component.
      if ((rx != 0) || (ry != 0)) {
        double len = rx * rx + ry * ry;
        len = Math.sqrt(len);
        // rotate the component towards the summed direction
        rx /= len;
        ry /= len;

        Node2 n2;
        NodeCursor2 nc2 = ci.nodes();

        for (nc2.toFirst(); nc2.ok(); ) {
          n2 = nc2.node();
          double x = graph.getCenterX(n2);
          double y = graph.getCenterY(n2);
          // do the rotation as desired
          double cx = x * rx - ry * y;
          double cy = x * ry + rx * y;

          graph.setCenterCoords(nc2.node(), cx, cy);
          nc2.next();
        }
      }

      // translate nodes to their final position
      NodeCursor2 nc2 = ci.nodes();
      while (nc2.ok()) {
        Node2 n2 = nc2.node();
        // Translation comes after rotation, so the rotation pivots on the root at the origin.
        graph.translateNode(n2, dx, dy);
        nc2.next();
      }
    }

    // dispose the bounding box map
    graph.releaseAccessor(boundsMap);
    clusters = null;
    components = null;
    ordering = null;
  }

  /**
   * Builds for each component a subgraph holding the edges between the
   * nodes of that component, self-loops excluded.
   */
  private static ArcIterable[] createClusters(final Graph graph,
                                           final Bucket[] clusters) {
    final ArcIterable[] result = new ArcIterable[clusters.length];
    final int cluster_accessor[] = new int[graph.nodeCount()];

    // Cluster ids start at 1, so 0 in cluster_accessor means the node belongs to no cluster seen
    // yet.
    int idx = 1;
    for (int i = 0; i < clusters.length; idx++, i++) {
      Bucket b = clusters[i];

      // initialize structure
      ArcIterable s = new ArcIterable();

      // we now obtain the nodes of the cluster
      NodeCursor2 nc = b.nodes();
      while (nc.ok()) {
        Node2 node = nc.node();
        cluster_accessor[node.index()] = idx;
        nc.next();
      }

      // build a subgraph consisting of all edges that connect the nodes
      // of this cluster
      nc = b.nodes();

      while (nc.ok()) {
        Node2 node = nc.node();
        // Each edge is only reached from its tail, so it is added at most once.
        ArcCursorSource arcs = node.outArcs();
        while (arcs.ok()) {
          Arc arc = arcs.getArc();
          int mask = cluster_accessor[arc.getOther(node).index()];
          if ((mask == idx) && arc.isLoop() == false) {
            s.addEdge(arc);
          }
          arcs.next();
        }
        nc.next();
      }
      // add subgraph for this cluster
      result[i] = s;
    }
    return result;
  }

}
