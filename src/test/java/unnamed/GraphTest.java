/*
 * Unit tests for the Graph type and helpers built on it. They build tiny graphs by hand and check
 * node and arc counts, the per-node in and out arc lists and their next and previous links, and
 * node and arc indices. Other tests cover removal and reinsertion, reversing and reconnecting
 * arcs, sorting and cursors, node maps, the traverser, topological order and the node heap. One
 * test drives EdgeReverser on a LayoutGraphImpl with proxy node states.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Comparator;

import org.junit.Test;

public class GraphTest {

  /**
   * Steps the cursor until ok() turns false and counts the steps, which leaves the cursor at its
   * end.
   */
  private static int count(final Cursor2 c) {
    int n = 0;
    for (; c.ok(); c.next())
      ++n;
    return n;
  }

  @Test
  public void edgesLinkIntoBothEndNodes() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    Arc ab = g.createEdge(a, b);
    Arc ac = g.createEdge(a, c);
    Arc cb = g.createEdge(c, b);

    assertEquals(3, g.nodeCount());
    assertEquals(3, g.arcCount());
    assertEquals(2, a.outDegree());
    assertEquals(2, b.inDegree());
    assertSame(ab, a.firstOutArc());
    assertSame(ac, ab.getNextTail());
    assertSame(ab, b.firstInArc());
    assertSame(cb, ab.getNextHead());
    assertSame(ab, a.edgeTo(b));
    assertNull(b.edgeTo(a));
    // b has arcs ab and cb (2) and c has one successor, b (1), giving 3; b's predecessors are a
    // and c, giving 2.
    assertEquals(3, count(b.arcs()) + count(c.successors()));
    assertEquals(2, count(b.predecessors()));
  }

  @Test
  public void removingANodeRemovesItsArcsAndRenumbers() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    Arc ab = g.createEdge(a, b);
    Arc bc = g.createEdge(b, c);
    Arc ac = g.createEdge(a, c);

    g.removeNode(b);

    assertFalse(g.contains(b));
    assertFalse(g.contains(ab));
    assertFalse(g.contains(bc));
    assertEquals(2, g.nodeCount());
    assertEquals(1, g.arcCount());
    assertEquals(1, a.outDegree());
    assertSame(ac, a.firstOutArc());
    assertSame(ac, c.firstInArc());
    assertNull(ac.getNextHead());
    // Indices close up after removal: a and c become 0 and 1, and ac, once third after ab and bc,
    // becomes arc 0.
    assertEquals(0, a.index());
    assertEquals(1, c.index());
    assertEquals(0, ac.index());

    // nodes come back without arcs, arcs only when both ends are there
    g.reinsertNode(b);
    assertEquals(0, b.degree());
    g.reinsertArc(ab);
    g.reinsertArc(bc);
    assertEquals(2, b.degree());
    assertEquals(2, a.outDegree());
    // A reinserted node goes to the end, so b takes index 2 after a and c.
    assertEquals(2, b.index());
  }

  /**
   * Reinserting ab while its head b is removed must throw IllegalStateException.
   */
  @Test(expected = IllegalStateException.class)
  public void anArcCannotComeBackWithoutItsEndNode() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode();
    Arc ab = g.createEdge(a, b);
    g.removeNode(b);
    g.reinsertArc(ab);
  }

  @Test
  public void reversingAnEdgeSwapsItsEnds() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode();
    Arc e = g.createEdge(a, b);

    g.reverseEdge(e);

    assertSame(b, e.getTail());
    assertSame(a, e.getHead());
    assertEquals(0, a.outDegree());
    assertEquals(1, a.inDegree());
    assertSame(e, b.firstOutArc());
    assertSame(e, a.firstInArc());
  }

  @Test
  public void reconnectPutsTheArcBeforeOrAfterTheReference() {
    Graph g = new Graph();
    Node2 s = g.createNode(), t = g.createNode();
    Arc e1 = g.createEdge(s, t), e2 = g.createEdge(s, t), e3 = g.createEdge(s, t);

    // move e3 to the front of t's incoming arcs, keeping its place at s
    g.reconnect(e3, e3.getPrevTail(), e1, Graph.AFTER, Graph.BEFORE);

    assertSame(e3, t.firstInArc());
    assertSame(e1, e3.getNextHead());
    assertSame(e2, t.lastInEdge());
    assertSame(e3, s.lastOutEdge());
    assertEquals(3, t.inDegree());
    assertEquals(3, s.outDegree());
  }

  @Test
  public void reconnectWithoutOutReferenceKeepsTheSource() {
    Graph g = new Graph();
    Node2 s = g.createNode(), t = g.createNode();
    Node2 u = g.createNode();
    Arc e1 = g.createEdge(u, t);
    Arc e2 = g.createEdge(s, t);

    // e2 is alone at s, so it has no neighbour to name as the out reference
    g.reconnect(e2, e2.getPrevTail(), e1, Graph.AFTER, Graph.BEFORE);

    assertSame(s, e2.getTail());
    assertSame(e2, t.firstInArc());
    assertSame(e1, t.lastInEdge());
  }

  @Test
  public void sortingArcsAtANodeRelinksBothDirections() {
    Graph g = new Graph();
    Node2 s = g.createNode();
    Node2[] t = { g.createNode(), g.createNode(), g.createNode() };
    g.createEdge(s, t[2]);
    g.createEdge(s, t[0]);
    g.createEdge(s, t[1]);

    // Heads have indices t[0]=1, t[1]=2, t[2]=3 (s is 0), so sorting by head index turns the
    // created order t[2], t[0], t[1] into t[0], t[1], t[2].
    s.sortTailArcs(new Comparator() {
      public int compare(Object x, Object y) {
        return ((Arc) x).getHead().index() - ((Arc) y).getHead().index();
      }
    });

    Arc a = s.firstOutArc();
    for (int i = 0; i < 3; i++, a = a.getNextTail())
      assertSame(t[i], a.getHead());
    assertNull(a);
    // Walking back from the last out arc reaches t[1], so the previous links were relinked too,
    // not just the forward ones.
    assertSame(t[1], s.lastOutEdge().getPrevTail().getHead());
  }

  @Test
  public void moveToFirstGivesTheNodeIndexZero() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    // Indices a=0, b=1, c=2 become c=0, a=1, b=2.
    g.moveToFirst(c);
    assertEquals(0, c.index());
    assertEquals(1, a.index());
    assertEquals(2, b.index());
    assertSame(c, g.firstNode());
  }

  @Test
  public void cursorStepsOnAfterItsArcIsRemoved() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, a);
    g.createEdge(a, b);
    int seen = 0;
    // Each arc is removed while the cursor is on it, yet next() still reaches all three.
    for (ArcCursorSource c = g.arcCursor(); c.ok(); c.next()) {
      g.removeArc(c.getArc());
      ++seen;
    }
    assertEquals(3, seen);
    assertEquals(0, g.arcCount());
    assertEquals(0, a.degree());
  }

  @Test
  public void mapValuesStayWithTheirNodesThroughRemoval() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode();
    Arc e = g.createEdge(a, b);
    ValueAccessor map = g.createNodeMap();
    map.setIntValue(a, 7);
    map.setIntValue(b, 9);
    map.setDoubleValue(e, 2.5);

    g.removeNode(a);
    Node2 c = g.createNode();

    assertEquals(9, map.getInt(b));
    assertEquals(0, map.getInt(c));
    // a's value 7 is still readable after a is removed, and the new node c reads as 0 and false.
    assertEquals(7, map.getInt(a));
    assertEquals(2.5, map.getDouble(e), 0.0);
    assertFalse(map.getBoolean(c));
  }

  @Test
  public void traverserPutsBackWhatItTookOut() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, c);
    g.createEdge(c, b);

    GraphTraverser t = new GraphTraverser(g);
    // Visiting b takes out b and its three arcs ab, bc and cb, leaving two nodes and no arcs;
    // drain restores them all.
    t.visitNode(b);
    assertEquals(2, g.nodeCount());
    assertEquals(0, g.arcCount());

    t.drain();
    assertEquals(3, g.nodeCount());
    assertEquals(3, g.arcCount());
    assertEquals(3, b.degree());
  }

  @Test
  public void findCentralNodeKeepsTheGraphsArcs() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    g.createEdge(a, b);
    Arc cb = g.createEdge(c, b);
    g.createEdge(c, d);
    // Graph with arcs a->b, c->b and c->d; after the call all three arcs, including cb, are still
    // present.
    XsltExporter.findCentralNode(g);
    assertEquals(3, g.arcCount());
    assertTrue(g.contains(cb));
  }

  @Test
  public void edgeReverserTurnsAnArcFromADeeperTailAround() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 top = g.createNode(), deep = g.createNode();
    // The arc runs from the node at depth 1 to the one at depth 0, so reverseEdgePorts turns it
    // around and flips its connector.
    Arc up = g.createEdge(deep, top);
    ValueAccessor states = g.createNodeMap();
    states.setValue(top, stateAtDepth(0));
    states.setValue(deep, stateAtDepth(1));
    ValueAccessor connectors = g.createNodeMap();
    BasicConnector connector = new BasicConnector(null);
    connectors.setValue(up, connector);
    new EdgeReverser().reverseEdgePorts(g, new LayoutContext(states, connectors));
    assertTrue(g.contains(up));
    assertSame(top, up.getTail());
    assertSame(deep, up.getHead());
    assertTrue(connector.isFlipped());
  }

  /**
   * The proxy answers any NodeState method with the given depth.
   */
  private static NodeState stateAtDepth(int depth) {
    return (NodeState) java.lang.reflect.Proxy.newProxyInstance(NodeState.class.getClassLoader(),
        new Class<?>[] {NodeState.class}, (proxy, method, args) -> depth);
  }

  @Test
  public void topologicalSortOrdersArcsForwardAndFindsCycles() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    g.createEdge(c, a);
    g.createEdge(a, b);
    int[] order = new int[3];
    // With c->a and a->b the order must put c before a before b; adding b->c closes the cycle
    // c->a->b->c and the sort returns false.
    assertTrue(GraphOrdering.topologicalSort(g, order));
    assertTrue(order[c.index()] < order[a.index()]);
    assertTrue(order[a.index()] < order[b.index()]);

    g.createEdge(b, c);
    assertFalse(GraphOrdering.topologicalSort(g, order));
  }

  @Test
  public void heapPopsSmallestKeyFirst() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode();
    NodeHeap h = new NodeHeap(g, 5);
    h.insert(a, 3);
    h.insert(b, 1);
    h.insert(c, 3);
    // Keys 3, 1, 3 pop as b (key 1) first, then the two key-3 nodes in insertion order, a before
    // c.
    assertSame(b, h.pop());
    assertSame(a, h.pop());
    assertSame(c, h.pop());
    assertTrue(h.isEmpty());
  }
}
