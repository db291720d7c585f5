/*
 * Checks how SweepContext.connect merges the layers of a source ChainList into a target one under
 * end, start and center alignment, by counting the nodes in each target layer after the merge.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SweepContextTest {

  /**
   * Builds one ChainRun per given size, run i holding sizes[i] new nodes, so layers(g, 1, 2, 1)
   * gives runs of 1, 2 and 1 nodes.
   */
  private static ChainList layers(Graph g, int... sizes) {
    ChainList list = new ChainList();
    for (int i = 0; i < sizes.length; i++) {
      ChainRun run = list.add((byte) 0, i);
      for (int k = 0; k < sizes[i]; k++)
        run.add(g.createNode());
    }
    return list;
  }

  @Test
  public void endAlignmentPutsTheShorterListAtTheLastLayers() {
    Graph g = new Graph();
    ChainList target = layers(g, 1, 1, 1);
    ChainList source = layers(g, 2);
    Node2 first = (Node2) source.get(0).nodes().headNode().value();
    // The one source layer of 2 nodes lines up with the target's last layer, giving 1 + 2 = 3
    // there, while layer 0 keeps its 1.
    new SweepContext(SweepContext.ALIGN_END).connect(source, target);
    assertEquals(3, target.size());
    assertEquals(1, target.get(0).nodes().size());
    assertEquals(3, target.get(2).nodes().size());
    assertTrue(target.get(2).nodes().contains(first));
  }

  @Test
  public void startAlignmentGrowsTheTargetAtItsEnd() {
    Graph g = new Graph();
    ChainList target = layers(g, 1);
    ChainList source = layers(g, 1, 2, 1);
    // Source layers 1, 2, 1 against a one-layer target: aligned at the start, layer 0 gets 1 + 1 =
    // 2 and the target grows by two layers that take 2 and 1.
    new SweepContext(SweepContext.ALIGN_START).connect(source, target);
    assertEquals(3, target.size());
    assertEquals(2, target.get(0).nodes().size());
    assertEquals(2, target.get(1).nodes().size());
    assertEquals(1, target.get(2).nodes().size());
  }

  @Test
  public void centerAlignmentPutsTheShorterListInTheMiddle() {
    Graph g = new Graph();
    ChainList target = layers(g, 1, 1, 1, 1, 1);
    ChainList source = layers(g, 1);
    // One source layer against five target layers lands at index 2, the middle, so that layer
    // holds 2 while its neighbours keep 1.
    new SweepContext(SweepContext.ALIGN_CENTER).connect(source, target);
    assertEquals(5, target.size());
    assertEquals(2, target.get(2).nodes().size());
    assertEquals(1, target.get(1).nodes().size());
  }
}
