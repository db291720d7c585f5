package unnamed;

import static org.junit.Assert.*;

import java.util.HashMap;
import org.junit.Test;

/**
 * The layerer of LayoutStrategy (GroupingLayouter) on a graph without groups: the plain layerer
 * runs, then nodes asked at the first or last layer are moved there and the port sides of the
 * arcs are written from the layers.
 */
public class GroupingLayouterTest {

  @Test
  public void constrainedNodesGoToTheOuterLayersAndArcsGetTheirSides() {
    LayoutGraphImpl g = new LayoutGraphImpl();
    Node2 a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    Arc ab = g.createEdge(a, b);
    g.createEdge(b, c);
    Arc da = g.createEdge(d, a);
    // Plainly d, a, b, c would take one layer each; c is asked first and d last.
    ValueAccessor constraints = GraphTraverser.forMap(new HashMap());
    constraints.setValue(c, LayoutStrategy.FIRST);
    constraints.setValue(d, LayoutStrategy.LAST);
    ValueAccessor sides = GraphTraverser.forMap(new HashMap());
    ChainList layers = new ChainList();
    new LayoutStrategy(SweepContext.ALIGN_START).createLayerer(new TopologicalLayerer(), constraints, sides)
        .process(g, layers, new LayoutContext(g.createNodeMap(), g.createNodeMap()));
    // Still four layers: c alone in front, d alone at the back, a and b between them.
    assertEquals(4, layers.size());
    assertEquals(1, layers.get(0).size());
    assertSame(c, layers.get(0).nodes().firstValue());
    assertSame(a, layers.get(1).nodes().firstValue());
    assertSame(b, layers.get(2).nodes().firstValue());
    assertSame(d, layers.get(3).nodes().firstValue());
    // a -> b runs down the layers, d -> a now runs up them.
    Constraint[] down = (Constraint[]) sides.getValue(ab);
    // Index 0 is the source end and 1 the target end, so a -> b leaves at the bottom and enters at
    // the top.
    assertTrue(down[0].isBottom() && down[1].isTop());
    Constraint[] up = (Constraint[]) sides.getValue(da);
    assertTrue(up[0].isTop() && up[1].isBottom());
  }
}
