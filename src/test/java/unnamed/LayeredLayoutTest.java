package unnamed;

import static org.junit.Assert.*;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.Vertex;
import org.junit.Test;

/**
 * The automatic layout of a diagram as the diagram panel runs it: a LayeredLayout over the
 * document's graph, with an orientation and a bias, laid out and aligned into its bounds.
 */
public class LayeredLayoutTest {

  private GroupedGraph graph;
  private LayeredLayout layout;
  private Vertex[] v;

  /** A root with two successors, one of which has two successors of its own. */
  private void build() throws Exception {
    graph = new GroupedGraph();
    layout = new LayeredLayout();
    layout.setGraph(graph);
    // The bounds start at (20, 20), and the last test checks that the drawing's top left lands
    // there.
    layout.setBounds(new Rect2(20.0, 20.0, 1000.0, 1000.0));
    layout.setAlignment(73);
    v = new Vertex[5];
    for (int i = 0; i < v.length; i++) {
      v[i] = graph.addVertex(null);
      // Every vertex is 60 by 30.
      layout.setLayoutSize(v[i], new Vector2D(60, 30));
    }
    int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {1, 4}};
    for (int[] e : edges)
      graph.addEdge(v[e[0]], v[e[1]], null);
  }

  private Rect2 rect(Vertex vertex) {
    return layout.getLayoutRect(vertex);
  }

  private void assertNoOverlaps() {
    for (int i = 0; i < v.length; i++)
      for (int j = i + 1; j < v.length; j++) {
        Rect2 a = rect(v[i]), b = rect(v[j]);
        // Touching borders count as apart; only an overlap on both axes fails.
        boolean apart = a.getMaxX() <= b.getX() || b.getMaxX() <= a.getX()
            || a.getMaxY() <= b.getY() || b.getMaxY() <= a.getY();
        assertTrue("vertices " + i + " and " + j + " overlap", apart);
      }
  }

  @Test
  public void topToBottomPutsEverySuccessorInALowerLayerWithoutOverlaps() throws Exception {
    build();
    layout.setOrientation(Orientation.TOP_TO_BOTTOM);
    layout.setBias(Bias.START);
    layout.layout(false);
    for (Object o : graph.getEdges()) {
      Edge2 e = (Edge2) o;
      // Strictly below, so a gap separates the source's bottom from the target's top.
      assertTrue(rect(graph.getSource(e)).getMaxY() < rect(graph.getTarget(e)).getY());
      // The route runs from the source's lower side to the target's upper side.
      PointList line = layout.getPolyline(e);
      assertEquals(rect(graph.getSource(e)).getMaxY(), ((Point2) line.get(0)).y, 1e-6);
      assertEquals(rect(graph.getTarget(e)).getY(), ((Point2) line.get(line.size() - 1)).y, 1e-6);
    }
    // Layers share their top line: 1 and 2, then 3 and 4.
    assertEquals(rect(v[1]).getY(), rect(v[2]).getY(), 1e-6);
    assertEquals(rect(v[3]).getY(), rect(v[4]).getY(), 1e-6);
    assertNoOverlaps();
    // Aligned into the bounds given.
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    for (Vertex vertex : v) {
      minX = Math.min(minX, rect(vertex).getX());
      minY = Math.min(minY, rect(vertex).getY());
    }
    // The minima must meet the bounds' origin exactly, not merely lie inside the bounds.
    assertEquals(20.0, minX, 1e-6);
    assertEquals(20.0, minY, 1e-6);
  }

  @Test
  public void endBiasAndLeftToRightPutTheSinksInTheLastLayer() throws Exception {
    build();
    layout.setOrientation(Orientation.LEFT_TO_RIGHT);
    layout.setBias(Bias.END);
    layout.layout(false);
    for (Object o : graph.getEdges()) {
      Edge2 e = (Edge2) o;
      // Left to right turns the layer axis, so every source ends left of its target.
      assertTrue(rect(graph.getSource(e)).getMaxX() < rect(graph.getTarget(e)).getX());
    }
    // Vertex 2 has no successor: with the end bias it moves to the layer of 3 and 4.
    assertEquals(rect(v[3]).getX(), rect(v[2]).getX(), 1e-6);
    assertEquals(rect(v[4]).getX(), rect(v[2]).getX(), 1e-6);
    assertNoOverlaps();
  }

  @Test
  public void aGroupIsLaidRoundItsMembers() throws Exception {
    build();
    Vertex group = graph.addVertex(null);
    graph.makeGroupVertex(group, null);
    // The group's own 10 by 10 is less than its members take, and members must still lie strictly
    // inside it.
    layout.setLayoutSize(group, new Vector2D(10, 10));
    layout.setLayoutInsets(group, new Insets2D(10, 10, 10, 10));
    graph.setParentVertex(v[3], group, null);
    graph.setParentVertex(v[4], group, null);
    layout.setOrientation(Orientation.TOP_TO_BOTTOM);
    layout.setBias(Bias.START);
    layout.layout(false);
    Rect2 g = rect(group);
    for (Vertex member : new Vertex[] {v[3], v[4]}) {
      assertTrue(g.getX() < rect(member).getX() && rect(member).getMaxX() < g.getMaxX());
      assertTrue(g.getY() < rect(member).getY() && rect(member).getMaxY() < g.getMaxY());
    }
    // v[1], the parent of 3 and 4, stays above the whole group, not just above its members.
    assertTrue(rect(v[1]).getMaxY() <= g.getY());
  }

  @Test
  public void groupsSideBySideKeepTheNodeDistanceBetweenTheirBorders() throws Exception {
    build();
    Vertex[] groups = new Vertex[2];
    for (int i = 0; i < 2; i++) {
      groups[i] = graph.addVertex(null);
      graph.makeGroupVertex(groups[i], null);
      layout.setLayoutSize(groups[i], new Vector2D(10, 10));
      layout.setLayoutInsets(groups[i], new Insets2D(20, 20, 20, 20));
      // Each group holds one of 3 and 4, both children of v[1], so the groups stand side by side.
      graph.setParentVertex(v[3 + i], groups[i], null);
    }
    layout.setOrientation(Orientation.TOP_TO_BOTTOM);
    layout.setBias(Bias.START);
    layout.layout(false);
    Rect2 left = rect(groups[0]), right = rect(groups[1]);
    // Which group ends up left isn't fixed, so the two are ordered by x first.
    if (right.getX() < left.getX()) {
      Rect2 t = left; left = right; right = t;
    }
    // 30 is the layered layout's least distance between two nodes of a layer.
    assertTrue(right.getX() - left.getMaxX() >= 30 - 1e-6);
    // The parent of 3 and 4 keeps the layer distance (40) from the group borders below it.
    assertTrue(left.getY() - rect(v[1]).getMaxY() >= 40 - 1e-6);
  }

  @Test
  public void aGroupIsLayeredAsABlockThatKeepsNonMembersOut() throws Exception {
    build();
    // This adds a second path into 3, through 2.
    graph.addEdge(v[2], v[3], null);
    // 0 and 3 are grouped; 1 and 2 lie on the paths between them but are no members.
    Vertex group = graph.addVertex(null);
    graph.makeGroupVertex(group, null);
    layout.setLayoutSize(group, new Vector2D(10, 10));
    layout.setLayoutInsets(group, new Insets2D(10, 10, 10, 10));
    graph.setParentVertex(v[0], group, null);
    graph.setParentVertex(v[3], group, null);
    layout.setOrientation(Orientation.TOP_TO_BOTTOM);
    layout.setBias(Bias.START);
    layout.layout(false);
    Rect2 g = rect(group);
    for (Vertex member : new Vertex[] {v[0], v[3]})
      assertTrue(g.getX() < rect(member).getX() && rect(member).getMaxY() < g.getMaxY());
    for (Vertex other : new Vertex[] {v[1], v[2], v[4]}) {
      Rect2 r = rect(other);
      // Non-members may not overlap the group's rectangle at all, though paths through them run
      // between its members.
      assertTrue(r.getMaxX() <= g.getX() || g.getMaxX() <= r.getX() || r.getMaxY() <= g.getY() || g.getMaxY() <= r.getY());
    }
  }
}
