/*
 * Tests DfsStack.topologicalOrder on a graph with more nodes than arcs and on a cycle. checkArcs
 * agrees with whether an order exists.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DfsStackTest {

  @Test
  public void topologicalOrderPutsSourcesFirstWhenNodesOutnumberArcs() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    g.createEdge(d, a);
    g.createEdge(b, c);

    // Two separate arcs: d must come before a and b before c, in any order between the pairs.
    List order = Arrays.asList(DfsStack.topologicalOrder(g).toArray());
    assertEquals(4, order.size());
    assertTrue(order.indexOf(d) < order.indexOf(a));
    assertTrue(order.indexOf(b) < order.indexOf(c));
    assertTrue(AwtFileChooser.checkArcs(g));
  }

  @Test
  public void cycleIsRefused() {
    Graph g = new Graph();
    // Node c has no arcs and does not affect the cycle.
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, a);
    assertFalse(AwtFileChooser.checkArcs(g));
    try {
      // A cycle makes topologicalOrder throw IllegalArgumentException rather than return a partial
      // order.
      DfsStack.topologicalOrder(g);
      fail("a cycle has no topological order");
    } catch (IllegalArgumentException expected) {
    }
  }
}
