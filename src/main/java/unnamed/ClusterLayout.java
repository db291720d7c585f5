/*
 * Runs OrganicLayout on a copy of the parent GraphLayout's grouped graph and writes node
 * rectangles and edge polylines back to the parent. Each entry point sets mode. Then buildGraph
 * mirrors vertices, group membership and edges into a fresh LayoutGraph while filling nodeMap.
 * Next, applySettings runs the layout, and transferCoordinates reads the result back through
 * nodeMap and releases the node maps; the three steps depend on that order. When more than one
 * vertex has no incoming edges (no outgoing ones for OUTER_TO_INNER) and group order 0, a
 * synthetic root joins them, and EndpointPenalty reads it through rootNode.
 */
package unnamed;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.Vertex;
import java.util.HashMap;

/**
 * Cluster layout.
 */
public final class ClusterLayout extends BoundsProvider {
  @Override
  protected final Rect2 computeBounds() {
    // Mode 0 lays out from scratch; getDefaultBounds uses mode 2, which also seeds positions from
    // the parent's current rectangles.
    mode = 0;
    buildGraph();
    applySettings();
    transferCoordinates();
    return new Rect2(layoutGraph.getBounds());
  }

  /**
   * Provides the default bounds.
   * 
   * @return the default bounds
   */
  @Override
  public final Rect2 getDefaultBounds() {
    mode = 2;
    buildGraph();
    applySettings();
    transferCoordinates();
    return new Rect2(layoutGraph.getBounds());
  }

  private LayoutGraph layoutGraph;
  private OrganicLayout settings;
  private GroupedGraph graph;
  private ValueAccessor labelFlags;
  private ValueAccessor sourceFlags;
  private ValueAccessor nodeFlags;
  private ValueAccessor edgeFlags;
  private ValueAccessor heights;
  private byte mode;
  /**
   * Package visible because EndpointPenalty compares arc ends with it; null when no synthetic root
   * was made.
   */
  Node2 rootNode;
  private GraphLayout parent;
  /**
   * Keys are ElementIds of vertices and edges plus negative ids for the synthetic root and its
   * arcs; values are the matching Node2 or Arc.
   */
  private HashMap nodeMap;

  /**
   * Constructor.
   * 
   * @param parent
   *          the parent of this layout
   */
  public ClusterLayout(GraphLayout parent) {
    this.parent = parent;
  }

  private void buildGraph() {
    settings = new OrganicLayout();
    layoutGraph = new LayoutGraphImpl();
    settings.setSpacing(0.2d);
    sourceFlags = layoutGraph.createNodeMap();
    nodeFlags = layoutGraph.createNodeMap();
    edgeFlags = layoutGraph.createNodeMap();
    heights = layoutGraph.createNodeMap();
    layoutGraph.register(LayerKeys.SOURCE_FLAGS_KEY, sourceFlags);
    layoutGraph.register(LayerKeys.NODE_FLAGS_KEY, nodeFlags);
    layoutGraph.register(LayerKeys.EDGE_FLAGS_KEY, edgeFlags);
    layoutGraph.register(LabelKeys.INSETS_KEY, heights);
    if (mode == 2) {
      labelFlags = layoutGraph.createNodeMap();
      layoutGraph.register(OrganicLayout.LABEL_FLAGS_KEY, labelFlags);
    }

    nodeMap = new HashMap();
    graph = parent.getGraph();
    parent.getName();

    boolean isReversed = parent.getOrientation().equals(
        Orientation.OUTER_TO_INNER);
    boolean missingRoot = false;
    // Synthetic elements take ids counting down from -1: the root gets -1 and its arcs -2, -3 and
    // so on.
    int id = -1;
    rootNode = null;

    {
      int candidateCount = 0;
      for (Object object : graph.getVertices()) {
        Vertex vertex = (Vertex) object;
        try {
          // A candidate has no incoming edges (no outgoing ones when reversed) and either
          // hasVertex false or group order 0; a vertex whose check throws is not counted.
          if ((isReversed ? (graph.getOutDegree(vertex) == 0)
              : (graph.getInDegree(vertex) == 0))) {
            if (!graph.hasVertex(vertex) || graph.getGroupOrder(vertex) == 0) {
              candidateCount++;
            }
          }
        } catch (InvalidGraphException ex) {
        }
      }
      // Three candidates give a count of 3 and a 60 by 60 root joined to each; a single candidate
      // gets no root.
      missingRoot = candidateCount > 1;
    }
    if (missingRoot) {
      rootNode = layoutGraph.createNode();
      double defaultSize = 60d;
      layoutGraph.setSizeCoords(rootNode, defaultSize, defaultSize);
      nodeMap.put(new ElementId(id--), rootNode);
      nodeFlags.setValue(rootNode, rootNode);
      EndpointPenalty endpointPenaltyMap = new EndpointPenalty(this);
      layoutGraph.register(OrganicLayout.ENDPOINT_PENALTY_KEY,
          endpointPenaltyMap);
    }

    for (Object object : graph.getVertices()) {
      Vertex vertex = (Vertex) object;
      Node2 node = layoutGraph.createNode();
      Vector2D size = parent.getLayoutSize(vertex);
      layoutGraph.setSizeCoords(node, size.dx, size.dy);

      nodeMap.put(vertex.getId(), node);

      if (mode == 2) {
        Rect2 layoutRect = parent.getLayoutRect(vertex);
        // Incremental vertices and those without a rectangle are flagged TRUE and left for the
        // layout to place; the others are pinned at their current corner and flagged FALSE.
        if (parent.isIncremental(vertex)||layoutRect==null) {
          labelFlags.setValue(node, Boolean.TRUE);
        } else {
          layoutGraph.setLocationCoords(node, layoutRect.getX(),
              layoutRect.getY());
          labelFlags.setValue(node, Boolean.FALSE);
        }
      }

      nodeFlags.setValue(node, node);

      try {
        // Repeats the candidate test from the counting pass to hang this vertex under the root.
        if (rootNode != null
            && (isReversed ? (graph.getOutDegree(vertex) == 0) : (graph
                .getInDegree(vertex) == 0))
            && (!graph.hasVertex(vertex) || graph.getGroupOrder(vertex) == 0)) {
          Arc edge = layoutGraph.createEdge(rootNode, node);
          ElementId eId = new ElementId(id--);
          nodeMap.put(eId, edge);
        }
      } catch (InvalidGraphException ex) {
        ex.printStackTrace();
      }
    }

    for (Object object : graph.getGroupVertices()) {
      Vertex groupVertex = (Vertex) object;
      // Group nodes are flagged in sourceFlags and given the group's insets in heights; each child
      // node points to its group node through edgeFlags.
      Node2 groupNode = (Node2) nodeMap.get(groupVertex.getId());
      sourceFlags.setBooleanValue(groupNode, true);
      heights.setDoubleValue(groupNode, parent.getLayoutInsets(groupVertex).getValue());
      try {
        for (Object object2 : graph.getChildren(groupVertex)) {
          Vertex vertex = (Vertex) object2;
          Node2 node = (Node2) nodeMap.get(vertex.getId());
          edgeFlags.setValue(node, groupNode);
        }
      } catch (InvalidGraphException ex) {
        ex.printStackTrace();
      }
    }

    for (Object object : graph.getEdges()) {
      Edge2 edge = (Edge2) object;
      Vertex source = graph.getSource(edge);
      Vertex target = graph.getTarget(edge);
      Node2 sourceNode = (Node2) nodeMap.get(source.getId());
      Node2 targetNode = (Node2) nodeMap.get(target.getId());
      Arc arc = layoutGraph.createEdge(sourceNode, targetNode);
      nodeMap.put(edge.getId(), arc);
    }
  }

  private void applySettings() {
    settings.setCompact(true);
    settings.setRouting(true);
    settings.setMode(mode);
    settings.apply(layoutGraph);
  }

  private void transferCoordinates() {
    LayoutUtils.removeEndBends(layoutGraph);
    for (Object object : graph.getVertices()) {
      Vertex vertex = (Vertex) object;
      // Only vertices of the graph are read back, so the synthetic root and its arcs never reach
      // the parent.
      Node2 node = (Node2) nodeMap.get(vertex.getId());
      YPoint loc = layoutGraph.getLocation(node);
      Dimension2 size = layoutGraph.getSize(node);
      parent.setLayoutRect(vertex, new Rect2(loc.xCoord, loc.yCoord, size.width,
          size.height,(byte)0));
    }
    for (Object object : graph.getEdges()) {
      Edge2 edge = (Edge2) object;
      Arc arc = (Arc) nodeMap.get(edge.getId());
      YPoint srcRel = layoutGraph.getAbsoluteSourcePoint(arc);
      Point2 srcPoint = new Point2(srcRel.xCoord, srcRel.yCoord);
      YPoint tgtRel = layoutGraph.getAbsoluteTargetPoint(arc);
      Point2 tgtPoint = new Point2(tgtRel.xCoord, tgtRel.yCoord);
      EdgeBends edgeBends = layoutGraph.getEdgeBends(arc);
      int bendCount = edgeBends.size();
      PointList polyline = new PointList(bendCount + 2);
      polyline.add(srcPoint);
      if (bendCount > 0) {
        Point2 p1 = srcPoint;
        for (int i = 0; i < bendCount; i++) {
          YPoint bendLoc = edgeBends.getPoint(i);
          Point2 p2 = new Point2(bendLoc.xCoord, bendLoc.yCoord);
          // A bend closer than 5 units to the previous bend (or to the source, for the first) is
          // dropped, yet p1 still moves to it: with the source at 0 and bends at 3 and 9 along a
          // line, only 9 is kept.
          if (!(p2.distanceTo(p1) < 5d)) {
            polyline.add(p2);
          }
          p1 = p2;
        }
      }
      polyline.add(tgtPoint);
      parent.setPolyline(edge, polyline);
    }
    // Releasing here makes each run start from fresh maps; labelFlags is nulled so a later mode 0
    // run does not release it again.
    layoutGraph.releaseAccessor(sourceFlags);
    layoutGraph.releaseAccessor(nodeFlags);
    layoutGraph.releaseAccessor(edgeFlags);
    layoutGraph.releaseAccessor(heights);
    if (labelFlags != null) {
      layoutGraph.releaseAccessor(labelFlags);
      labelFlags = null;
    }
  }
}
