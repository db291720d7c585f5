package unnamed;

/**
 * This class computes a greedy independent set in the conflict graph.
 */
public final class GreedyMisLabeler extends MisLabeler {
  private ValueAccessor nodeStates;
  private ValueAccessor nodeWeights;

  /**
   * Marker objects are compared by identity only.
   */
  private static Object UNMARKED = new Object();
  private static Object SELECTED = new Object();
  private static Object BLOCKED = new Object();

  private boolean[] blocked;

  /**
   * Creates a new instance of GreedyMisLabeler.
   */
  public GreedyMisLabeler() {
    super();
  }

  /**
   * Selects nodes of the conflict graph in order of their weight.
   *
   * @param labels all label candidates
   *
   * @return the selected nodes
   */
  protected final TreeList findIndependentSet(LayoutTask[] labels) {
    LayoutLog.log(this, "Greedy mis !");
    nodeWeights = computeWeights();

    TreeList nodes = new TreeList();

    for (TreeCursor nodeEnum = conflictGraph.nodeCursor();
         nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
      nodes.add(nodeEnum.tree());
    }

    // sort by node weight
    nodes.sortBy(new NodeWeightComparator(this, labels));

    TreeList selectedNodes = new TreeList();
    // One flag per label candidate, so at most one position per label is selected.
    blocked = new boolean[labels.length];

    for (int i = 0; i < labels.length; ++i) {
      blocked[i] = false;
    }

    nodeStates = conflictGraph.createNodeMap();

    for (TreeCursor nodeEnum = nodes.cursor2(); nodeEnum.hasCurrent();
         nodeEnum.moveNext()) {
      nodeStates.setValue(nodeEnum.tree(), UNMARKED);
    }

    for (TreeCursor nodeEnum = nodes.cursor2(); nodeEnum.hasCurrent();
         nodeEnum.moveNext()) {
      Node2 node = nodeEnum.tree();

      // A node is taken only if no selected neighbour blocked it and its label has no position
      // chosen yet; heavier nodes come first, so each pick is the heaviest one still free.
      if (
        (nodeStates.getValue(node) == UNMARKED) &&
          (!blocked[nodeLabelIndex.getInt(node)])) {
        // node has not been selected and edge label has not been blocked
        // by another node
        nodeStates.setValue(node, SELECTED);
        selectedNodes.add(node);
        blocked[nodeLabelIndex.getInt(node)] = true;

        // block all neighbors
        for (TreeCursor adjEnum = node.neighbors(); adjEnum.hasCurrent();
             adjEnum.moveNext()) {
          // Neighbours conflict with the chosen position, so they can no longer be selected.
          nodeStates.setValue(adjEnum.tree(), BLOCKED);
        }
      }
    }

    conflictGraph.releaseAccessor(nodeStates);

    return selectedNodes;
  }

  /**
   * Gives access to the node weights of a labeler.
   *
   * @param p the labeler
   *
   * @return the node weights
   */
  static ValueAccessor getWeights(GreedyMisLabeler p) {
    return p.nodeWeights;
  }
}
