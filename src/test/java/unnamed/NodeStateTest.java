/*
 * Checks that EdgeChain and EdgeLabelSet report their data through the NodeState getters, and that
 * an EdgeLabelSet's labels can be removed while its cursor walks over them.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class NodeStateTest {

  @Test
  public void layoutItemShowsItsDataUnderTheNodeStateNames() {
    Graph g = new Graph();
    Node2 node = g.createNode();
    Node2 group = g.createNode();
    Node2 other = g.createNode();
    Arc edge = g.createEdge(node, other);
    EdgeChain state = new EdgeChain(edge, node, null);
    // The view is the same object, seen only through the NodeState interface.
    NodeState view = state;
    state.addSegment(new ChainList().add((byte) 0, 0));
    state.addEdge(group);
    state.setLane(3);
    assertEquals(9, view.getKind());
    assertSame(node, view.getTarget());
    assertSame(edge, view.getRoute());
    assertSame(group, view.getSource());
    assertEquals(0, view.getWidth());
    assertEquals(3, view.getHeight());
    // No label has been added yet, so the cursor is null and the depth 0; addLabel then gives
    // depth 1 with that edge at the cursor.
    assertNull(view.getCursor());
    assertEquals(0, view.getDepth());
    state.addLabel(edge);
    assertEquals(1, view.getDepth());
    assertSame(edge, view.getCursor().value());
  }

  @Test
  public void groupStateHandsOverItsEdgesWhileBeingWalked() {
    Graph g = new Graph();
    Node2 a = g.createNode();
    Node2 b = g.createNode();
    EdgeLabelSet gs = new EdgeLabelSet(a, null);
    gs.addLabel(g.createEdge(a, b));
    gs.addLabel(g.createEdge(b, a));
    assertEquals(15, gs.getKind());
    int seen = 0;
    // c.next() is read after its cell was removed, yet the loop still sees both labels, so a
    // removed cell keeps its link to the next one during the walk.
    for (ListEntry c = gs.getCursor(); c != null; c = c.next()) {
      gs.removeLabel((ListCell) c);
      seen++;
    }
    assertEquals(2, seen);
    assertEquals(0, gs.getDepth());
  }
}
