/*
 * Each wrapping layouter is given a ColumnLayouter as its delegate. The test then checks how the
 * stage changed what the delegate saw or wrote, with the column's fixed spacing of 100 as the
 * reference. The group test instead registers three node maps on the graph and reads the hierarchy
 * back through LayerKeys.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules of the pipeline stages round a layout: orientation, parallel edges, components and the
 * group hierarchy.
 */
public class LayoutFilterStagesTest {

  /** Lays the nodes out in a column, 100 apart, edges straight down; records the sizes it saw. */
  private static final class ColumnLayouter implements Layouter {
    /**
     * Read before any coordinates are set. When ComponentLayouter wraps the column, runs counts
     * one call per part.
     */
    double firstWidth;
    int runs;

    public void layout(LayoutGraph g) {
      runs++;
      Node2[] nodes = g.getNodes();
      // nodes[0] throws on a graph without nodes, so every graph handed to this layouter must have
      // one.
      firstWidth = g.getWidth(nodes[0]);
      for (int i = 0; i < nodes.length; i++)
        g.setCenterCoords(nodes[i], 0, 100 * i);
      // Arcs get no bends and ports at YPoint.ORIGIN, so any offset reported later comes from the
      // wrapping stage.
      for (ArcCursorSource c = g.arcCursor(); c.ok(); c.next()) {
        Arc a = c.getArc();
        g.setEdgeBends(a, new LinkedNodeList());
        g.setSourcePoint(a, YPoint.ORIGIN);
        g.setTargetPoint(a, YPoint.ORIGIN);
      }
    }
  }

  @Test
  public void leftToRightTurnsTheTopToBottomLayout() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 a = g.createNode(), b = g.createNode();
    g.setSizeCoords(a, 80, 20);
    g.setSizeCoords(b, 80, 20);
    g.createEdge(a, b);
    ColumnLayouter core = new ColumnLayouter();
    OrientationLayouter orientation = new OrientationLayouter();
    orientation.setValue((byte) 1);
    orientation.setDelegate(core);
    orientation.layout(g);
    // The inner layout saw the nodes turned, so their height as width.
    assertEquals(20, core.firstWidth, 1e-9);
    // Afterwards the nodes keep their own size and follow each other from left to right.
    assertEquals(80, g.getWidth(a), 1e-9);
    assertEquals(20, g.getHeight(a), 1e-9);
    // After the turn, the delegate's y spacing of 100 becomes the x spacing: a at 0 and b at 100,
    // on one row.
    assertEquals(0, g.getCenterX(a), 1e-9);
    assertEquals(100, g.getCenterX(b), 1e-9);
    assertEquals(g.getCenterY(a), g.getCenterY(b), 1e-9);
  }

  @Test
  public void bottomToTopMirrorsTheLayers() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 a = g.createNode(), b = g.createNode();
    g.createEdge(a, b);
    OrientationLayouter orientation = new OrientationLayouter();
    orientation.setValue((byte) 2);
    orientation.setDelegate(new ColumnLayouter());
    orientation.layout(g);
    // The delegate puts b 100 below a; mirroring puts it above.
    assertTrue(g.getCenterY(b) < g.getCenterY(a));
  }

  @Test
  public void parallelEdgesGetRoutesBesideTheFirst() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 a = g.createNode(), b = g.createNode();
    Arc first = g.createEdge(a, b);
    Arc second = g.createEdge(a, b);
    // Three arcs join one pair of nodes: two from a to b and one back.
    Arc back = g.createEdge(b, a);
    ColumnLayouter core = new ColumnLayouter();
    ParallelEdgeLayouter parallel = new ParallelEdgeLayouter();
    parallel.setDelegate(core);
    parallel.layout(g);
    // The stage must not leave any added or removed arcs behind.
    assertEquals(3, g.arcCount());
    YPoint s1 = g.getAbsoluteSourcePoint(first), s2 = g.getAbsoluteSourcePoint(second);
    YPoint s3 = g.getAbsoluteTargetPoint(back);
    // Shifted sideways by the edge distance, once to each side.
    assertEquals(s1.yCoord, s2.yCoord, 1e-9);
    // 10 is the edge distance. The back arc's end at a is shifted by the same amount but to the
    // other side, which the last assertion checks.
    assertEquals(10, Math.abs(s2.xCoord - s1.xCoord), 1e-9);
    assertEquals(10, Math.abs(s3.xCoord - s1.xCoord), 1e-9);
    assertNotEquals(s2.xCoord, s3.xCoord, 1e-9);
  }

  @Test
  public void componentsAreLaidOutApartWithoutOverlap() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    g.createEdge(a, b);
    g.createEdge(c, d);
    ColumnLayouter core = new ColumnLayouter();
    ComponentLayouter components = new ComponentLayouter();
    components.setDelegate(core);
    components.layout(g);
    // Two parts, so the delegate runs once for each.
    assertEquals(2, core.runs);
    // The graph is whole again after the split: four nodes and two arcs.
    assertEquals(4, g.nodeCount());
    assertEquals(2, g.arcCount());
    // Each part keeps its own column; the second stands right of the first, the gap apart.
    assertEquals(g.getCenterX(a), g.getCenterX(b), 1e-9);
    assertEquals(g.getCenterX(c), g.getCenterX(d), 1e-9);
    // 30 is the gap between parts: c's left border is a's right border plus 30, and both tops are
    // aligned.
    assertEquals(g.getX(a) + g.getWidth(a) + 30, g.getX(c), 1e-9);
    assertEquals(g.getY(a), g.getY(c), 1e-9);
  }

  @Test
  public void groupHierarchyIsReadFromTheKeys() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 group = g.createNode(), inner = g.createNode(), member = g.createNode(), free = g.createNode();
    // isEmpty is true before any of the three keys is registered and false after.
    assertTrue(LayerKeys.isEmpty(g));
    ValueAccessor flags = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
    // Judged by what the test stores: SOURCE_FLAGS_KEY holds the group flag, NODE_FLAGS_KEY the
    // node id and EDGE_FLAGS_KEY the parent's id.
    g.register(LayerKeys.SOURCE_FLAGS_KEY, flags);
    g.register(LayerKeys.NODE_FLAGS_KEY, ids);
    g.register(LayerKeys.EDGE_FLAGS_KEY, parents);
    // Each node is its own id, so parents can hold the parent node itself.
    for (Node2 n : new Node2[] {group, inner, member, free})
      ids.setValue(n, n);
    flags.setBooleanValue(group, true);
    flags.setBooleanValue(inner, true);
    parents.setValue(inner, group);
    parents.setValue(member, inner);
    assertFalse(LayerKeys.isEmpty(g));
    LayerKeys keys = new LayerKeys(g);
    assertTrue(keys.contains(group));
    // member carries no group flag, so contains is false even though it has a parent.
    assertFalse(keys.contains(member));
    assertSame(inner, keys.parentOf(member));
    // A node with no parent entry belongs to the shared root object.
    assertSame(LayerKeys.root(), keys.parentOf(free));
    // inner is group's only child; member is a grandchild and is not counted.
    assertEquals(1, keys.childrenOf(group).size());
    // Every node below the root, each group before its members.
    TreeList all = keys.layersFrom(LayerKeys.root());
    assertEquals(4, all.size());
    assertTrue(all.indexOf(group) < all.indexOf(inner));
    assertTrue(all.indexOf(inner) < all.indexOf(member));
  }
}
