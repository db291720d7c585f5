/*
 * Runs a layered layout on a copy of this GraphLayout's grouped graph and writes node rectangles
 * and edge polylines back. Each entry point sets reverseMode. Then buildGraph mirrors vertices,
 * group membership, edges and per-edge reversal flags into a fresh LayoutGraph. Next,
 * applyDirection maps orientation and bias onto LayoutOptions and runs it, and collectResults
 * copies positions back and releases the node maps; the steps depend on that order. The maps
 * edgeByPath and nodeByPoint, rebuilt on each run, let the order comparators translate layout
 * elements back to graph elements.
 */
package unnamed;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.Vertex;
import java.util.HashMap;

/**
 * Layered layout.
 */
public final class LayeredLayout extends GraphLayout {
  /**
   * Computes the bounds of the content.
   */
  @Override
  public final Rect2 computeBounds() {
    // Mode 1 lays out from scratch; mode 0 in getDefaultBounds also seeds positions from the
    // current rectangles and polylines.
    reverseMode = 1;
    buildGraph();
    applyDirection();
    collectResults();
    return new Rect2(layoutGraph.getBounds());
  }

  /**
   * Provides the default bounds.
   * 
   * @return the default bounds
   */
  @Override
  public final Rect2 getDefaultBounds() {
    reverseMode = 0;
    buildGraph();
    applyDirection();
    collectResults();
    return new Rect2(layoutGraph.getBounds());
  }

  private LayoutOptions layoutOptions;
  private byte reverseMode;
  private LayoutGraph layoutGraph;

  /**
   * Constructor.
   */
  public LayeredLayout() {
    new XOrderComparator(this);
    new YOrderComparator(this);
    new NodeXOrderComparator(this);
  }

  /**
   * Arc to Edge2, read by XOrderComparator and YOrderComparator.
   */
  HashMap edgeByPath;

  private void buildGraph() {
    layoutOptions = new LayoutOptions();
    layoutGraph = new LayoutGraphImpl();
    layoutOptions.getSettings().setSpacing(40d);
    LayoutParameter parameter;
    // Aggressive spacing is set only when the parameter object is a SpacingOptimizer.
    if ((parameter = layoutOptions.getParameter()) instanceof SpacingOptimizer) {
      ((SpacingOptimizer) parameter).setAggressive(true);
    }
    layoutOptions.setFlag(false);
    sourceFlags = layoutGraph.createNodeMap();
    nodeFlags = layoutGraph.createNodeMap();
    edgeFlags = layoutGraph.createNodeMap();
    heights = layoutGraph.createNodeMap();
    reversedFlags = layoutGraph.createNodeMap();
    layoutGraph.register(LayerKeys.SOURCE_FLAGS_KEY, sourceFlags);
    layoutGraph.register(LayerKeys.NODE_FLAGS_KEY, nodeFlags);
    layoutGraph.register(LayerKeys.EDGE_FLAGS_KEY, edgeFlags);
    layoutGraph.register(LabelKeys.INSETS_KEY, heights);
    // ReversalMarkRemover finds these flags by looking up reversalMarkKey on the graph during
    // layering.
    layoutGraph.register(ReversalMarkRemover.reversalMarkKey,reversedFlags);

    if (reverseMode == 0) {
      offsetProvider = layoutOptions.getOffsetProvider();
      // Only mode 0 keeps per-element hints, in a map built from a new HashMap and registered
      // under NODE_LOCATIONS_KEY.
      nodeLocations = GraphTraverser.forMapAsNumbers(new HashMap());
      layoutGraph.register(LayoutOptions.NODE_LOCATIONS_KEY,
          nodeLocations);
    }
    nodeMap = new HashMap();
    graph2 = getGraph();
    // The layout's name serves as the edge attribute key that getBooleanValue reads for the
    // reversal flag.
    reversalKey = getName();
    edgeByPath = new HashMap();
    nodeByPoint = new HashMap();

    for (Object object : graph2.getVertices()) {
      Vertex vertex = (Vertex) object;
      Node2 node = layoutGraph.createNode();
      Vector2D size = getLayoutSize(vertex);
      layoutGraph.setSizeCoords(node, size.dx, size.dy);
      ElementId id = vertex.getId();
      nodeMap.put(id, node);
      nodeByPoint.put(node, vertex);
      if (reverseMode == 0) {
        Rect2 bounds = getLayoutRect(vertex);
        // Incremental vertices and vertices without a rectangle get the positive-side hint; the
        // rest are pinned at their current corner.
        if (isIncremental(vertex)||bounds==null) {
          nodeLocations.setValue(node, offsetProvider.getPositiveSide());
        } else {
          layoutGraph.setLocationCoords(node, bounds.getX(),
              bounds.getY());
        }
      }
      nodeFlags.setValue(node, node);
    }

    for (Object object : graph2.getGroupVertices()) {
      Vertex groupVertex = (Vertex) object;
      Node2 groupNode = (Node2) nodeMap.get(groupVertex.getId());
      sourceFlags.setBooleanValue(groupNode, true);
      heights.setDoubleValue(groupNode,getLayoutInsets(groupVertex).getValue());
      try {
        for (Object object2 : graph2.getChildren(groupVertex)) {
          Vertex vertex = (Vertex) object2;
          Node2 node = (Node2) nodeMap.get(vertex.getId());
          edgeFlags.setValue(node, groupNode);
        }
      } catch (InvalidGraphException ex) {
        ex.printStackTrace();
      }
    }

    for (Object object : graph2.getEdges()) {
      Edge2 edge = (Edge2) object;
      Vertex source = graph2.getSource(edge);
      Vertex target = graph2.getTarget(edge);
      Node2 sourceNode = (Node2) nodeMap.get(source.getId());
      Node2 targetNode = (Node2) nodeMap.get(target.getId());
      Arc arc = layoutGraph.createEdge(sourceNode, targetNode);
      nodeMap.put(edge.getId(), arc);
      edgeByPath.put(arc,edge);
      if (reverseMode == 0) {
        PointList polyline = getPolyline(edge);
        // Likewise an incremental edge or one with no stored polyline gets the neutral-side hint;
        // otherwise each stored point becomes a bend.
        if (isIncremental(edge)||polyline == null) {
          nodeLocations.setValue(arc, offsetProvider.getNeutralSide());
        } else {
          LinkedNodeList bendList = new LinkedNodeList();
          for (Object object2 : polyline) {
            Point2 point = (Point2) object2;
            bendList.add(new YPoint(point.x, point.y));
          }
          layoutGraph.setEdgeBends(arc, bendList);
        }
      }
      reversedFlags.setBooleanValue(arc,getBooleanValue(edge, reversalKey));
    }
   
  }

  /**
   * Reads a boolean attribute of the edge; a missing key or value counts as false.
   */
  private boolean getBooleanValue(Edge2 edge, String key) {
    boolean value = false;
    if (key != null) {
      Boolean attribute = (Boolean) graph2.getElementAttribute(edge, key);
      value = attribute != null && attribute;
    }
    return value;
  }

  private void applyDirection() {
    // Only the four axis orientations set a code; any other value leaves whatever code
    // LayoutOptions already had.
    switch(getOrientation()) {
      case LEFT_TO_RIGHT:
        layoutOptions.setOrientationCode((byte) 1);
        break;
      case RIGHT_TO_LEFT:
        layoutOptions.setOrientationCode((byte) 3);
        break;
      case BOTTOM_TO_TOP:
        layoutOptions.setOrientationCode((byte) 2);
        break;
      case TOP_TO_BOTTOM:
        layoutOptions.setOrientationCode((byte) 0);
        break;
      default:
        break;
    }
    // The direction mode is the same byte the entry point set, 0 or 1.
    layoutOptions.setDirectionMode(reverseMode);
    layoutOptions.setMirrorMode((byte) 0);
    LayerProcessor layerer=layoutOptions.getLayerer();
    // END wraps the base layerer in EndBiasLayerer, START keeps it as is, and any other bias
    // throws IllegalArgumentException before the layout runs.
    if(getBias()==Bias.END) {
      layerer=new EndBiasLayerer(layerer);
    } else if(getBias()!=Bias.START) {
      throw new IllegalArgumentException("Unknown bias:"+getBias());
    }
    // ReversalMarkRemover is always outermost, so flagged arcs are flipped before the end-bias
    // reversal and flipped back after it.
    layerer=new ReversalMarkRemover(layerer);
    layoutOptions.setLayerer(layerer);
    layoutOptions.apply(layoutGraph);
  }

  private void collectResults() {
    for (Object object : graph2.getVertices()) {
      Vertex vertex = (Vertex) object;
      Node2 node = (Node2) nodeMap.get(vertex.getId());
      YPoint loc = layoutGraph.getLocation(node);
      Dimension2 size = layoutGraph.getSize(node);
      setLayoutRect(vertex, new Rect2(loc.xCoord, loc.yCoord, size.width, size.height,(byte)0));
    }
    for(Object object:graph2.getEdges()) {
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
      // Bends within 5 units of the previous bend point (the source, for the first) are dropped,
      // as in ClusterLayout.
      if (bendCount > 0) {
        Point2 p1 = srcPoint;
        for (int i = 0; i < bendCount; i++) {
          YPoint bendLoc = edgeBends.getPoint(i);
          Point2 p2 = new Point2(bendLoc.xCoord, bendLoc.yCoord);
          if (!(p2.distanceTo(p1) < 5d)) {
            polyline.add(p2);
          }
          p1 = p2;
        }
      }
      polyline.add(tgtPoint);
      setPolyline(edge, polyline);
    }
    // Releasing here means each run creates fresh node maps in buildGraph.
    layoutGraph.releaseAccessor(sourceFlags);
    layoutGraph.releaseAccessor(nodeFlags);
    layoutGraph.releaseAccessor(edgeFlags);
    layoutGraph.releaseAccessor(heights);
    layoutGraph.releaseAccessor(reversedFlags);
  }

  private ValueAccessor sourceFlags;
  private ValueAccessor nodeFlags;
  private OffsetProvider offsetProvider;
  private ValueAccessor edgeFlags;
  private ValueWriter nodeLocations;
  private ValueAccessor heights;
  private GroupedGraph graph2;
  private HashMap nodeMap;
  private ValueAccessor reversedFlags;
  private String reversalKey;
  /**
   * Node2 to Vertex, read by NodeXOrderComparator.
   */
  HashMap nodeByPoint;

}
