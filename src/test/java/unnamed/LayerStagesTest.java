package unnamed;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the layered layout stages: ranking, layering, crossing minimisation and placement.
 */
public class LayerStagesTest {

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

  private static Map layerOf(ChainList layers) {
    Map m = new HashMap();
    for (int i = 0; i < layers.size(); i++)
      for (ListCell c = layers.get(i).nodes().headNode(); c != null; c = c.next())
        m.put(c.value(), i);
    return m;
  }

  @Test
  public void layeringPutsEveryTargetOfAnAcyclicGraphInALaterLayer() {
    int[][] edges = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {3, 4}, {0, 4}, {5, 4}};
    Node2[] n = new Node2[6];
    LayoutGraphImpl g = graph(6, edges, n);
    ChainList layers = new ChainList();
    new TopologicalLayerer().process(g, layers, null);
    Map layer = layerOf(layers);
    assertEquals(6, layer.size());
    for (int[] e : edges)
      assertTrue((Integer) layer.get(n[e[0]]) < (Integer) layer.get(n[e[1]]));
    assertEquals(4, layers.size());
  }

  @Test
  public void layeringReversesOneEdgePerCycle() {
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
    int[][] edges = {{0, 1}, {1, 2}, {0, 2}, {3, 2}};
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, edges, n);
    ChainList layers = new ChainList();
    new EndBiasLayerer(new TopologicalLayerer()).process(g, layers, null);
    Map layer = layerOf(layers);
    assertEquals(4, g.edgeCount());
    for (int[] e : edges)
      assertTrue((Integer) layer.get(n[e[0]]) < (Integer) layer.get(n[e[1]]));
    // Pushed to the end: the source 3 stands right before its target, not in the first layer.
    assertEquals((Integer) layer.get(n[2]) - 1, ((Integer) layer.get(n[3])).intValue());
  }

  @Test
  public void reversalMarksTurnTheMarkedEdgeOnly() {
    int[][] edges = {{0, 1}, {1, 2}};
    Node2[] n = new Node2[3];
    LayoutGraphImpl g = graph(3, edges, n);
    ValueAccessor marks = g.createEdgeAccessor();
    g.registerAccessor(ReversalMarkRemover.reversalMarkKey, marks);
    marks.setBooleanValue(n[1].firstOutArc(), true);
    ChainList layers = new ChainList();
    new ReversalMarkRemover(new TopologicalLayerer()).process(g, layers, null);
    Map layer = layerOf(layers);
    assertTrue((Integer) layer.get(n[0]) < (Integer) layer.get(n[1]));
    assertTrue((Integer) layer.get(n[2]) < (Integer) layer.get(n[1]));
    assertSame(n[2], n[1].firstOutArc().getHead());
  }

  @Test
  public void crossingMinimisationRemovesAvoidableCrossings() {
    // 0 -> 3 and 1 -> 2 cross in the given order; swapping one layer removes the crossing.
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, new int[][] {{0, 3}, {1, 2}, {0, 2}}, n);
    ChainList layers = new ChainList();
    layers.add((byte) 0, 0).add(n[0]);
    layers.get(0).add(n[1]);
    layers.add((byte) 0, 1).add(n[2]);
    layers.get(1).add(n[3]);
    Node2[][] before = {{n[0], n[1]}, {n[2], n[3]}};
    Map layer = layerOf(layers);
    Map pos = new HashMap();
    pos.put(n[0], 0); pos.put(n[1], 1); pos.put(n[2], 0); pos.put(n[3], 1);
    assertEquals(1, BarycenterSequencer.crossings(before, layer, pos));
    new BarycenterSequencer().orderLayers(g, layers, null, null);
    Node2[][] after = new Node2[2][];
    for (int i = 0; i < 2; i++) {
      after[i] = (Node2[]) layers.get(i).nodes().toArray(new Node2[0]);
      for (int k = 0; k < after[i].length; k++)
        pos.put(after[i][k], k);
    }
    assertEquals(2, after[0].length);
    assertEquals(2, after[1].length);
    assertEquals(0, BarycenterSequencer.crossings(after, layer, pos));
  }

  @Test
  public void crossingMinimisationNeverIncreasesCrossings() {
    // A graph with unavoidable crossings (K3,3 between two layers).
    Node2[] n = new Node2[6];
    int[][] edges = new int[9][];
    int k = 0;
    for (int i = 0; i < 3; i++)
      for (int j = 3; j < 6; j++)
        edges[k++] = new int[] {i, j};
    LayoutGraphImpl g = graph(6, edges, n);
    ChainList layers = new ChainList();
    layers.add((byte) 0, 0);
    layers.add((byte) 0, 1);
    for (int i = 0; i < 6; i++)
      layers.get(i < 3 ? 0 : 1).add(n[i]);
    Map layer = layerOf(layers);
    Map pos = new HashMap();
    Node2[][] order = new Node2[2][3];
    for (int i = 0; i < 6; i++) {
      order[i / 3][i % 3] = n[i];
      pos.put(n[i], i % 3);
    }
    int before = BarycenterSequencer.crossings(order, layer, pos);
    new BarycenterSequencer().orderLayers(g, layers, null, null);
    for (int i = 0; i < 2; i++) {
      order[i] = (Node2[]) layers.get(i).nodes().toArray(new Node2[0]);
      for (int j = 0; j < order[i].length; j++)
        pos.put(order[i][j], j);
    }
    assertTrue(BarycenterSequencer.crossings(order, layer, pos) <= before);
    assertEquals(3, order[0].length);
    assertEquals(3, order[1].length);
  }

  @Test
  public void placementKeepsLayerOrderGapsAndLayerDistance() {
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, new int[][] {{0, 2}, {1, 2}, {1, 3}}, n);
    g.setSizeCoords(n[2], 100, 50);
    ChainList layers = new ChainList();
    layers.add((byte) 0, 0).add(n[0]);
    layers.get(0).add(n[1]);
    layers.add((byte) 0, 1).add(n[2]);
    layers.get(1).add(n[3]);
    LayoutSettings2 placer = new LayoutSettings2();
    placer.setSpacing(40);
    placer.emit(g, null, layers);
    // Order kept, at least the node distance between borders.
    assertTrue(g.getX(n[1]) >= g.getX(n[0]) + 40 + 30 - 1e-9);
    assertTrue(g.getX(n[3]) >= g.getX(n[2]) + 100 + 30 - 1e-9);
    // The second band starts 40 below the first one.
    assertEquals(0, g.getY(n[0]), 1e-9);
    assertEquals(60, g.getY(n[2]), 1e-9);
    assertEquals(g.getCenterY(n[2]), g.getCenterY(n[3]), 1e-9);
    assertEquals(0, Math.min(g.getX(n[0]), g.getX(n[2])), 1e-9);
  }

  @Test
  public void placementCentersASingleChildUnderItsParent() {
    Node2[] n = new Node2[2];
    LayoutGraphImpl g = graph(2, new int[][] {{0, 1}}, n);
    g.setSizeCoords(n[0], 200, 20);
    ChainList layers = new ChainList();
    layers.add((byte) 0, 0).add(n[0]);
    layers.add((byte) 0, 1).add(n[1]);
    new LayoutSettings2().emit(g, null, layers);
    assertEquals(g.getCenterX(n[0]), g.getCenterX(n[1]), 1e-6);
  }

  @Test
  public void groupedRendererLayersByLongestPathsAndPutsCycleArcsBack() {
    int[][] edges = {{0, 1}, {1, 2}, {2, 0}, {0, 3}, {3, 3}};
    Node2[] n = new Node2[4];
    LayoutGraphImpl g = graph(4, edges, n);
    ChainList layers = new ChainList();
    new GroupedRenderer(new DefaultRenderStep()).process(g, layers, null);
    assertEquals(5, g.edgeCount());
    Map layer = layerOf(layers);
    assertEquals(4, layer.size());
    assertEquals(3, layers.size());
    assertEquals(0, ((Integer) layer.get(n[0])).intValue());
    assertEquals(2, ((Integer) layer.get(n[2])).intValue());
    assertEquals(1, ((Integer) layer.get(n[3])).intValue());
  }
}
