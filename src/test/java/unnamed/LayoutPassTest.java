/*
 * Checks that LayoutPass reads a group tree from three node maps registered on the graph, and that
 * it stays off when they are absent. The pass helper builds the chain group > inner > member, plus
 * one node outside every group.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LayoutPassTest {

  private static LayoutPass pass(LayoutGraphImpl g, Node2 group, Node2 inner, Node2 member, Node2 outside) {
    ValueAccessor flags = g.createNodeMap();
    ValueAccessor ids = g.createNodeMap();
    ValueAccessor parents = g.createNodeMap();
    Node2[] nodes = {group, inner, member, outside};
    for (int i = 0; i < nodes.length; i++)
      ids.setValue(nodes[i], "n" + i);
    flags.setBooleanValue(group, true);
    flags.setBooleanValue(inner, true);
    parents.setValue(inner, "n0");
    parents.setValue(member, "n1");
    g.register(LayerKeys.SOURCE_FLAGS_KEY, flags);
    g.register(LayerKeys.NODE_FLAGS_KEY, ids);
    g.register(LayerKeys.EDGE_FLAGS_KEY, parents);
    return new LayoutPass(g, new LayoutContext(g.createNodeMap(), g.createNodeMap()));
  }

  @Test
  public void readsTheGroupTreeOfTheGraph() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 group = g.createNode();
    Node2 inner = g.createNode();
    Node2 member = g.createNode();
    Node2 outside = g.createNode();
    LayoutPass p = pass(g, group, inner, member, outside);
    assertTrue(p.isEnabled());
    assertTrue(p.hasNodeInfo(group));
    assertFalse(p.hasNodeInfo(member));
    assertSame(inner, p.getParent(member));
    assertSame(group, p.getParent(inner));
    // A top-level node has null as its parent, and getNeighbors(null) lists exactly the top level:
    // group and outside.
    assertNull(p.getParent(outside));
    assertTrue(p.isAncestor(member, group));
    assertFalse(p.isAncestor(outside, group));
    TreeList top = p.getNeighbors(null);
    assertEquals(2, top.size());
    assertTrue(top.contains(group));
    assertTrue(top.contains(outside));
    assertTrue(p.getNeighbors(inner).contains(member));
  }

  @Test
  public void isOffWithoutGroupData() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    g.createNode();
    LayoutPass p = new LayoutPass(g, new LayoutContext(g.createNodeMap(), g.createNodeMap()));
    assertFalse(p.isEnabled());
  }
}
