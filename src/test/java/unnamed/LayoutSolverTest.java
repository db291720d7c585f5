package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The network simplex solver that places the nodes of a layer (SpacingOptimizer): integer
 * positions that keep every arc at least its length long and make the weighted sum of the arc
 * lengths as small as it can be.
 */
public class LayoutSolverTest {

  @Test
  public void solverPullsEachNodeTowardItsHeavierArc() {
    Graph g = new Graph();
    // The solver's tree starts at the first node, here the sink, so it must follow arcs backwards.
    Node2 t = g.createNode(), x = g.createNode(), y = g.createNode(), s = g.createNode();
    ValueAccessor weight = g.createNodeMap();
    ValueAccessor length = g.createNodeMap();
    // With s at 0, the arc s→t (weight 10, length 5) fixes t at 5. x costs 1·x + 3·(5−x), lowest
    // at the largest allowed x, 4. y costs 3·y + 1·(5−y), lowest at y=1.
    int[][] arcs = {
      // tail, head, weight, least length
      {0, 1, 1, 1}, {1, 3, 3, 1}, // x: cheaper to be far from s, close to t
      {0, 2, 3, 1}, {2, 3, 1, 1}, // y: the other way round
      {0, 3, 10, 5},
    };
    // The table indexes nodes as s, x, y, t, while they were created in the order t, x, y, s.
    Node2[] n = {s, x, y, t};
    for (int[] a : arcs) {
      Arc arc = g.createEdge(n[a[0]], n[a[1]]);
      weight.setIntValue(arc, a[2]);
      length.setIntValue(arc, a[3]);
    }
    ValueAccessor position = g.createNodeMap();
    JpegImageExporter.computeLayout(g, position, weight, length);
    // Only positions relative to s are checked; the whole placement may be shifted.
    int base = position.getInt(s);
    assertEquals(5, position.getInt(t) - base);
    assertEquals(4, position.getInt(x) - base);
    assertEquals(1, position.getInt(y) - base);
  }
}
