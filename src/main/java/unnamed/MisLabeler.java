package unnamed;

/**
 * This class serves as base class for all Labelers that compute maximum
 * independent sets.
 */
public abstract class MisLabeler extends AbstractLabeler {
  protected Graph conflictGraph;
  protected ValueAccessor nodeEdges;
  protected ValueAccessor nodeLabelIndex;
  private static boolean verbose = false;

  /**
   * Applies the computed labels and resolves overlaps with MIS algorithms.
   *
   * @param labels all label candidates
   */
  protected final void applyLabels(LayoutTask[] labels) {
    LayoutLog.log(this, "Labeling with MIS !");

    conflictGraph = new Graph();
    nodeEdges = conflictGraph.createNodeMap();
    nodeLabelIndex = conflictGraph.createNodeMap();

    // One conflict graph node per candidate position, mapped to its position and to its label's
    // index.
    for (int i = 0; i < labels.length; ++i) {
      LinkedNodeList candidates = labels[i].getItems();

      if (candidates != null) {
        for (Cursor2 cursor = candidates.cursor(); cursor.hasCurrent();
             cursor.moveNext()) {
          Label2 candidate = (Label2) cursor.current();
          Node2 n = conflictGraph.createNode();
          nodeEdges.setValue(n, candidate);
          nodeLabelIndex.setIntValue(n, i);
        }
      }
    }

    Stopwatch sw = new Stopwatch();

    LayoutLog.log(this, "create edges in conflict graph");

    LinkedNodeList checks = new LinkedNodeList();

    for (TreeCursor nodeEnum = conflictGraph.nodeCursor();
         nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
      // Each conflict node becomes a sweep item, so positions whose layouts overlap are joined by
      // conflict edges.
      checks.add(new ConflictEdgeSource(this, nodeEnum.tree()));
    }

    DocumentExporter.sweep(checks, new ConflictEdgeCallback(this));

    LayoutLog.log(this, "Time: " + sw);

    LayoutLog.log(this,
      "Conflict Graph has " + conflictGraph.nodeCount() + " nodes !");
    LayoutLog.log(this,
      "Conflict Graph has " + conflictGraph.arcCount() + " edges !");

    // The conflict graph must be complete before the set is chosen, since selection reads its
    // neighbours.
    markSelected(labels, findIndependentSet(labels));

    // cleanup
    conflictGraph.dispose();
  }

  protected abstract TreeList findIndependentSet(LayoutTask[] labels);

  /**
   * Marks all selected labels.
   *
   * @param labels all label candidates
   * @param selectedNodes list of nodes that represent an independent set.
   */
  private void markSelected(LayoutTask[] labels,
    TreeList selectedNodes) {
    LayoutTask parent;
    Label2 lab;

    for (TreeCursor nodeEnum = selectedNodes.cursor2();
         nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
      // For each chosen node the owner is told its position and the label is marked selected.
      parent = labels[nodeLabelIndex.getInt(nodeEnum.tree())];

      lab = (Label2) nodeEdges.getValue(nodeEnum.tree());
      lab.notifyOwner();
      parent.markAttached(true);
    }

    // make sure all remaining labels get applied
    for (int i = 0; i < labels.length; ++i) {
      if (!labels[i].isAttached()) {
        labels[i].update();
      }
    }
  }

  /**
   * Computes the weight of every node in the conflict graph.
   *
   * @return map from conflict graph nodes to their weights
   */
  protected final ValueAccessor computeWeights() {
    ValueAccessor weights = conflictGraph.createNodeMap();
    Node2 n;
    Label2 e;

    for (TreeCursor nodeEnum = conflictGraph.nodeCursor();
         nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
      n = nodeEnum.tree();
      e = (Label2) nodeEdges.getValue(n);

      // Overlap and crossing marks lower the weight; for example weight 1.0 with both marks gives
      // 1.0 - offset.
      weights.setDoubleValue(n, getWeight(e) - e.getOffset());
    }

    return weights;
  }
}
