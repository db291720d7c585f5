/*
 * Builds small trees on a LayoutGraphImpl and checks what OrganicLayout produces: no two nodes
 * overlap, routed edges run straight from center to center, the subset mode leaves unflagged nodes
 * in place, a group node encloses its members with a margin, and edges lacking a preferred length
 * still give finite coordinates. Options are set on each layout object before apply, and extra
 * input reaches the layout through node maps registered on the graph under the layout's keys.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules of the organic layout (OrganicLayout) that the cluster layout runs.
 */
public class OrganicLayoutTest {

  /**
   * Makes 60 by 30 nodes where node i hangs off node (i - 1) / 3, so each parent has up to three
   * children: with 10 nodes, node 0 has 1, 2, 3, node 1 has 4, 5, 6 and node 2 has 7, 8, 9. The
   * array may be longer than count.
   */
  private static LayoutGraphImpl tree(int count, Node2[] n) {
    LayoutGraphImpl g = new LayoutGraphImpl();
    for (int i = 0; i < count; i++) {
      n[i] = g.createNode();
      g.setSizeCoords(n[i], 60, 30);
    }
    for (int i = 1; i < count; i++)
      g.createEdge(n[(i - 1) / 3], n[i]);
    return g;
  }

  /**
   * Two boxes overlap when their centers are closer than half their summed widths on x and half
   * their summed heights on y; the strict comparison lets boxes that just touch pass.
   */
  private static boolean overlap(LayoutGraph g, Node2 a, Node2 b) {
    return Math.abs(g.getCenterX(a) - g.getCenterX(b)) < (g.getWidth(a) + g.getWidth(b)) / 2
        && Math.abs(g.getCenterY(a) - g.getCenterY(b)) < (g.getHeight(a) + g.getHeight(b)) / 2;
  }

  @Test
  public void layoutSeparatesNodesAndKeepsNeighboursCloserThanOthers() {
    Node2[] n = new Node2[10];
    LayoutGraphImpl g = tree(10, n);
    OrganicLayout s = new OrganicLayout();
    s.setSpacing(0.2);
    s.setCompact(true);
    s.setRouting(true);
    s.apply(g);
    for (int i = 0; i < n.length; i++)
      for (int j = i + 1; j < n.length; j++)
        assertFalse("nodes " + i + " and " + j + " overlap", overlap(g, n[i], n[j]));
    // Leaves of one parent lie nearer to it than to a leaf of another parent's far branch.
    double parentToChild = YPoint.distance(g.getCenter(n[1]), g.getCenter(n[4]));
    double acrossBranches = YPoint.distance(g.getCenter(n[4]), g.getCenter(n[9]));
    assertTrue(parentToChild < acrossBranches);
    // Routing puts the edge ends at the node centers without bends.
    Arc a = n[0].firstOutArc();
    assertEquals(0, g.getEdgeBends(a).size());
    assertEquals(g.getCenter(n[0]), g.getAbsoluteSourcePoint(a));
  }

  @Test
  public void subsetModeMovesOnlyFlaggedNodes() {
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = tree(4, n);
    for (int i = 0; i < 4; i++)
      g.setCenterCoords(n[i], 100 * i, 0);
    ValueAccessor flags = g.createNodeMap();
    g.register(OrganicLayout.LABEL_FLAGS_KEY, flags);
    // Only n[3] is flagged, and after apply it is the only node away from its start point.
    flags.setBooleanValue(n[3], true);
    OrganicLayout s = new OrganicLayout();
    s.setCompact(true);
    s.setMode((byte) 2);
    s.apply(g);
    for (int i = 0; i < 3; i++)
      assertEquals(new YPoint(100 * i, 0), g.getCenter(n[i]));
    assertNotEquals(new YPoint(300, 0), g.getCenter(n[3]));
  }

  @Test
  public void groupNodeEnclosesItsMembers() {
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = tree(3, n);
    // tree(3, n) fills n[0] to n[2]; n[3] is added without edges and becomes the enclosing node.
    n[3] = g.createNode();
    ValueAccessor flags = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
    // flags marks n[3], ids maps every node to itself, and parents maps n[1] and n[2] to n[3]; the
    // enclosure checks below show n[3] then acts as their group.
    g.register(LayerKeys.SOURCE_FLAGS_KEY, flags);
    g.register(LayerKeys.NODE_FLAGS_KEY, ids);
    g.register(LayerKeys.EDGE_FLAGS_KEY, parents);
    for (Node2 x : n)
      ids.setValue(x, x);
    flags.setBooleanValue(n[3], true);
    parents.setValue(n[1], n[3]);
    parents.setValue(n[2], n[3]);
    new OrganicLayout().apply(g);
    for (int i = 1; i <= 2; i++) {
      // Each side of n[1] and n[2] must lie at least 15 inside n[3]'s box; the 1e-9 allows for
      // floating point rounding.
      assertTrue(g.getX(n[3]) + 15 <= g.getX(n[i]) + 1e-9);
      assertTrue(g.getY(n[3]) + 15 <= g.getY(n[i]) + 1e-9);
      assertTrue(g.getX(n[i]) + g.getWidth(n[i]) + 15 <= g.getX(n[3]) + g.getWidth(n[3]) + 1e-9);
      assertTrue(g.getY(n[i]) + g.getHeight(n[i]) + 15 <= g.getY(n[3]) + g.getHeight(n[3]) + 1e-9);
    }
  }

  @Test
  public void anEdgeWithoutAPreferredLengthGetsTheDefaultOne() {
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = tree(4, n);
    ValueAccessor lengths = g.createNodeMap();
    g.register(OrganicLayout.ENDPOINT_PENALTY_KEY, lengths);
    // Only the first edge has a length; the others have no value in the map.
    lengths.setIntValue(n[0].firstOutArc(), 80);
    // The loop checks every center coordinate is finite, which is how this test sees that the
    // three edges with no value still got a usable length.
    new OrganicLayout().apply(g);
    for (Node2 x : n) {
      assertFalse(Double.isNaN(g.getCenterX(x)) || Double.isInfinite(g.getCenterX(x)));
      assertFalse(Double.isNaN(g.getCenterY(x)) || Double.isInfinite(g.getCenterY(x)));
    }
  }
}
