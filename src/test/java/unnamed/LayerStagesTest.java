/*
 * Checks the layered stages on small graphs built from index pairs. Layerers are run directly into
 * a ChainList and read back through layerOf, while the crossing and placement checks run the whole
 * layout through layOut and measure node coordinates. The graph helper fills a Node2 array the
 * caller passes in, so each test refers to node i by its index in the edge table. Every node
 * starts at 40 by 20, and the distance checks build their expected numbers from that size.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the layered layout stages: ranking, layering, crossing minimisation and placement.
 */
public class LayerStagesTest {

  /**
   * Nodes are created in index order into out, which must hold at least nodes entries. Each edge
   * pair is {tail, head} indexing that array, so an index outside 0..nodes-1 throws.
   */
  private static LayoutGraphImpl graph(int nodes, int[][] edges, Node2[] out) {
    LayoutGraphImpl g = new LayoutGraphImpl();
    for (int i = 0; i < nodes; i++) {
      out[i] = g.createNode();
      g.setSizeCoords(out[i], 40, 20);
    }
    for (int[] e : edges)
      g.createEdge(out[e[0]], out[e[1]]);
    return g;
  }

  /**
   * Walks each layer's linked list from its head and maps the node to the layer's index. A node
   * listed twice would keep the later index. The raw map holds Integer values, hence the casts in
   * the tests.
   */
  private static Map layerOf(ChainList layers) {
    Map m = new HashMap();
    for (int i = 0; i < layers.size(); i++)
      for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
        m.put(c.value(), i);
    return m;
  }

  @Test
  public void layeringPutsEveryTargetOfAnAcyclicGraphInALaterLayer() {
    // The longest chain 0, 1, 3, 4 needs four layers, which is exactly the count asserted. Node 5
    // and the shortcut 0 -> 4 must fit inside them.
    int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {3, 4}, {0, 4}, {5, 4}};
    Node2[] n = new Node2[6];
    LayoutGraphImpl g = graph(6, edges, n);
    ChainList layers = new ChainList();
    new TopologicalLayerer().process(g, layers, null);
    Map layer = layerOf(layers);
    // Six entries means no node was left out of the layers.
    assertEquals(6, layer.size());
    for (int[] e : edges)
      assertTrue((Integer) layer.get(n[e[0]]) < (Integer) layer.get(n[e[1]]));
    assertEquals(4, layers.size());
  }

  @Test
  public void layeringReversesOneEdgePerCycle() {
    // A three-cycle has no top-down order, so at least one arc must point upward. The test demands
    // exactly one such arc, and no arc whose ends share a layer.
    int[][] edges = {{0, 1}, {1, 2}, {2, 0}};
    Node2[] n = new Node2[3];
    LayoutGraphImpl g = graph(3, edges, n);
    ChainList layers = new ChainList();
    new TopologicalLayerer().process(g, layers, null);
    Map layer = layerOf(layers);
    int upward = 0;
    for (int[] e : edges) {
      int from = (Integer) layer.get(n[e[0]]), to = (Integer) layer.get(n[e[1]]);
      assertNotEquals(from, to);
      if (to < from)
        upward++;
    }
    assertEquals(1, upward);
  }

  @Test
  public void endBiasLayererTurnsTheLayersAroundAndKeepsTheEdges() {
    // Node 3 only feeds node 2, which the path 0 -> 1 -> 2 puts two layers below the source 0. So
    // layering from the start would put 3 beside 0 in the first layer.
    int[][] edges = {{0, 1}, {1, 2}, {0, 2}, {3, 2}};
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, edges, n);
    ChainList layers = new ChainList();
    new EndBiasLayerer(new TopologicalLayerer()).process(g, layers, null);
    Map layer = layerOf(layers);
    // The wrapper must leave the graph with its four arcs, none added or removed.
    assertEquals(4, g.arcCount());
    for (int[] e : edges)
      assertTrue((Integer) layer.get(n[e[0]]) < (Integer) layer.get(n[e[1]]));
    // Pushed to the end: the source 3 stands right before its target, not in the first layer.
    assertEquals((Integer) layer.get(n[2]) - 1, ((Integer) layer.get(n[3])).intValue());
  }

  @Test
  public void reversalMarksTurnTheMarkedEdgeOnly() {
    // Chain 0 -> 1 -> 2; only the arc leaving node 1, that is 1 -> 2, is marked.
    int[][] edges = {{0, 1}, {1, 2}};
    Node2[] n = new Node2[3];
    LayoutGraphImpl g = graph(3, edges, n);
    ValueAccessor marks = g.createNodeMap();
    // The marks are registered on the graph under reversalMarkKey rather than handed to the stage.
    g.register(ReversalMarkRemover.reversalMarkKey, marks);
    marks.setBooleanValue(n[1].firstOutArc(), true);
    ChainList layers = new ChainList();
    new ReversalMarkRemover(new TopologicalLayerer()).process(g, layers, null);
    Map layer = layerOf(layers);
    assertTrue((Integer) layer.get(n[0]) < (Integer) layer.get(n[1]));
    // With 1 -> 2 turned, node 2 sits above node 1, while 0 stays above 1.
    assertTrue((Integer) layer.get(n[2]) < (Integer) layer.get(n[1]));
    // After layering, the arc still runs from 1 to 2, so the reversal is undone on the graph once
    // the layers are built.
    assertSame(n[2], n[1].firstOutArc().getHead());
  }

  /** Runs the layered layout (from scratch, top to bottom) on the graph. */
  private static void layOut(LayoutGraphImpl g) {
    LayoutOptions options = new LayoutOptions();
    options.setDirectionMode((byte) 1);
    options.apply(g);
  }

  /** Crossings of the straight arcs between the same two layers, by the x of their ends. */
  private static int crossings(LayoutGraphImpl g, int[][] edges, Node2[] n) {
    int count = 0;
    for (int i = 0; i < edges.length; i++)
      for (int j = i + 1; j < edges.length; j++) {
        // Only pairs whose tails share a y, that is the same layer, are compared.
        if (g.getY(n[edges[i][0]]) != g.getY(n[edges[j][0]]))
          continue;
        // Two arcs cross when their tails and their heads lie in opposite orders, so the two x
        // differences have opposite signs. Example: tails at x 0 and 70 give top -70, heads at 70
        // and 0 give bottom +70, and the negative product counts one crossing. A shared end gives
        // a zero product and is not counted.
        double top = g.getCenterX(n[edges[i][0]]) - g.getCenterX(n[edges[j][0]]);
        double bottom = g.getCenterX(n[edges[i][1]]) - g.getCenterX(n[edges[j][1]]);
        if (top * bottom < 0)
          count++;
      }
    return count;
  }

  @Test
  public void crossingMinimisationRemovesAvoidableCrossings() {
    // In node order the layers are [0 1] and [2 3], where 0 -> 3 and 1 -> 2 cross.
    int[][] edges = {{0, 3}, {1, 2}, {0, 2}};
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, edges, n);
    layOut(g);
    // These lines first confirm that the layers really are [0 1] and [2 3], since crossings
    // compares only arcs whose tails share a y.
    assertEquals(g.getY(n[0]), g.getY(n[1]), 1e-9);
    assertEquals(g.getY(n[2]), g.getY(n[3]), 1e-9);
    assertEquals(0, crossings(g, edges, n));
  }

  @Test
  public void crossingMinimisationUntanglesThreeLayers() {
    // In node order the arcs between the layers cross; reversing the middle layer removes all.
    int[][] edges = {{0, 5}, {1, 4}, {2, 3}, {5, 6}, {4, 7}, {3, 8}, {0, 4}, {1, 3}, {4, 6}};
    Node2[] n = new Node2[9];
    LayoutGraphImpl g = graph(9, edges, n);
    layOut(g);
    // Zero covers both pairs of neighbouring layers, since crossings groups the arcs by the y of
    // their tails.
    assertEquals(0, crossings(g, edges, n));
  }

  @Test
  public void portOrderComparatorFlipsItsSignWhenTheArcsAreSwapped() {
    // Both tails negative-ranked; a1's head lies before its neighbour's head, a2's head is its
    // neighbour's head (a parallel arc).
    Graph g = new Graph();
    Node2 t1 = g.createNode(), h1 = g.createNode(), p1 = g.createNode();
    Node2 t2 = g.createNode(), h2 = g.createNode();
    Arc a1 = g.createEdge(t1, h1);
    g.createEdge(t1, p1);
    Arc a2 = g.createEdge(t2, h2);
    g.createEdge(t2, h2);
    int[] offsets = {0, 0, 2, 0, 1};
    // Calls every pair equal, so the last two comparator arguments never decide the order.
    Comparator none = (x, y) -> 0;
    LinkedEndpointComparator c = new LinkedEndpointComparator(new int[] {-1, 0, 0, -1, 0},
        new AbsoluteOffsetComparator(offsets), none, none);
    // Swapping the arguments must flip the sign, as the Comparator contract requires for any sort
    // that uses it.
    assertEquals(-Integer.signum(c.compare(a2, a1)), Integer.signum(c.compare(a1, a2)));
  }

  @Test
  public void placementKeepsNodeDistanceAndLayerDistance() {
    Node2[] n = new Node2[4];
    // Nodes 0 and 1 form the first layer and 2 and 3 the second. Node 2 is enlarged to 100 by 50,
    // so the second layer holds nodes of unequal size.
    LayoutGraphImpl g = graph(4, new int[][] {{0, 2}, {1, 2}, {1, 3}}, n);
    g.setSizeCoords(n[2], 100, 50);
    layOut(g);
    // Neighbours in a layer keep at least the node distance between their borders.
    Node2 left = g.getX(n[0]) < g.getX(n[1]) ? n[0] : n[1];
    Node2 right = left == n[0] ? n[1] : n[0];
    // Left border to right border: 40 is the helper's node width and 30 the node distance, with
    // 1e-9 of slack for rounding.
    assertTrue(g.getX(right) >= g.getX(left) + 40 + 30 - 1e-9);
    left = g.getX(n[2]) < g.getX(n[3]) ? n[2] : n[3];
    right = left == n[2] ? n[3] : n[2];
    // getWidth is used here because left may be the 100-wide node 2.
    assertTrue(g.getX(right) >= g.getX(left) + g.getWidth(left) + 30 - 1e-9);
    // The second layer starts the layer distance (40) below the first; nodes of a layer share
    // their center line.
    assertEquals(g.getY(n[0]) + 20 + 40, Math.min(g.getY(n[2]), g.getY(n[3])), 1e-9);
    assertEquals(g.getCenterY(n[2]), g.getCenterY(n[3]), 1e-9);
  }

  @Test
  public void placementCentersASingleChildUnderItsParent() {
    Node2[] n = new Node2[2];
    LayoutGraphImpl g = graph(2, new int[][] {{0, 1}}, n);
    // Widening the parent to 200 separates centring from left alignment: with a 40-wide child, the
    // left edges would be 80 apart.
    g.setSizeCoords(n[0], 200, 20);
    layOut(g);
    assertEquals(g.getCenterX(n[0]), g.getCenterX(n[1]), 1e-6);
  }

  @Test
  public void groupedRendererLayersByLongestPathsAndPutsCycleArcsBack() {
    // Cycle 0 -> 1 -> 2 -> 0, plus 0 -> 3 and the self-loop 3 -> 3.
    int[][] edges = {{0, 1}, {1, 2}, {2, 0}, {0, 3}, {3, 3}};
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, edges, n);
    ChainList layers = new ChainList();
    new GroupedRenderer(new LongestPathLayerer()).process(g, layers, null);
    // Five arcs remain, so the turned cycle arc and the self-loop are back in the graph after
    // layering.
    assertEquals(5, g.arcCount());
    Map layer = layerOf(layers);
    assertEquals(4, layer.size());
    // Three layers once 2 -> 0 is not followed: 0 -> 1 -> 2 puts node 2 at layer 2, and the single
    // arc 0 -> 3 puts node 3 at layer 1.
    assertEquals(3, layers.size());
    assertEquals(0, ((Integer) layer.get(n[0])).intValue());
    assertEquals(2, ((Integer) layer.get(n[2])).intValue());
    assertEquals(1, ((Integer) layer.get(n[3])).intValue());
  }
}
