/*
 * Runs Ranker, Ranking, ConnectedComponents and TransitiveClosure on small graphs whose nodes are
 * addressed by index.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules of the ranking helpers the layered layout stages rest on.
 */
public class LayoutRankingTest {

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

  @Test
  public void rankerKeepsDistancesTiesAndReverses() {
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, new int[0][], n);
    Ranker r = new Ranker(null);
    // The distance-2 constraint puts n1 two ranks after n0, the tie gives n2 the rank of n1, and
    // the reverse keeps n3 at or after n2. That gives ranks 0, 2 and 2, and rank() returns 3 for
    // this set.
    r.addConstraint(n[0], n[1], 2);
    r.addTie(n[1], n[2]);
    r.addReverse(n[3], n[2]);
    assertEquals(3, r.rank());
    assertEquals(0, r.rankOf(n[0]));
    assertEquals(2, r.rankOf(n[1]));
    assertEquals(2, r.rankOf(n[2]));
    assertTrue(r.rankOf(n[3]) >= r.rankOf(n[2]));
  }

  @Test(expected = IllegalStateException.class)
  public void rankerRejectsContradictingConstraints() {
    Node2[] n = new Node2[2];
    graph(2, new int[0][], n);
    Ranker r = new Ranker(null);
    r.addConstraint(n[0], n[1]);
    r.addConstraint(n[1], n[0]);
    // n0 before n1 and n1 before n0 cannot both hold, so rank throws IllegalStateException.
    r.rank();
  }

  @Test
  public void rankerLeavesOutGraphArcsThatCloseACycle() {
    Node2[] n = new Node2[3];
    LayoutGraphImpl g = graph(3, new int[][] {{0, 1}, {1, 2}, {2, 0}}, n);
    // Built on the graph, the ranker takes its arcs as constraints. The checks 0 < 1 < 2 show that
    // 2 -> 0, the arc closing the cycle, is the one left out.
    Ranker r = new Ranker(g);
    r.rank();
    assertTrue(r.rankOf(n[0]) < r.rankOf(n[1]));
    assertTrue(r.rankOf(n[1]) < r.rankOf(n[2]));
  }

  @Test
  public void rankingKeepsMinimumLengthsAndShortensHeavyArcs() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    Arc ab = g.createEdge(a, b), bc = g.createEdge(b, c), ad = g.createEdge(a, d), dc = g.createEdge(d, c);
    ValueAccessor weights = g.createNodeMap(), lengths = g.createNodeMap(), ranks = g.createNodeMap();
    for (Arc e : new Arc[] {ab, bc, ad, dc})
      lengths.setIntValue(e, 1);
    // bc must span at least three ranks: b at 1 puts c at 1 + 3 = 4.
    lengths.setIntValue(bc, 3);
    // ad weighs 5, so keeping it short costs more than stretching dc, which ends up 3 long.
    weights.setIntValue(ad, 5);
    assertEquals(4, Ranking.computeLayout(g, ranks, weights, lengths));
    assertEquals(0, ranks.getInt(a));
    assertEquals(1, ranks.getInt(b));
    assertEquals(4, ranks.getInt(c));
    // d is pulled up next to a by its heavy arc instead of down toward c.
    assertEquals(1, ranks.getInt(d));
  }

  @Test
  public void componentsAreNumberedAndTransitiveClosureAddsPaths() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    g.createEdge(a, b);
    g.createEdge(c, b);
    ValueAccessor parts = g.createNodeMap();
    // a, b and c form one component, and d alone forms another.
    assertEquals(2, ConnectedComponents.groupCount(g, parts));
    assertEquals(parts.getInt(a), parts.getInt(c));
    assertNotEquals(parts.getInt(a), parts.getInt(d));
    g.createEdge(b, d);
    // b -> d makes d reachable from a and c. Closure adds a -> d and c -> d and no arc back, for
    // five arcs in all.
    TransitiveClosure.makeTransitive(g);
    assertNotNull(a.edgeTo(d));
    assertNotNull(c.edgeTo(d));
    assertNull(d.edgeTo(a));
    assertEquals(5, g.arcCount());
  }
}
