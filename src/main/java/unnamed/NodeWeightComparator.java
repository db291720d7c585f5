package unnamed;

import java.util.Comparator;

/**
 * Orders conflict graph nodes: selected labels first, then by descending
 * weight.
 */
final class NodeWeightComparator implements Comparator {
  private LayoutTask[] labels;
  private final GreedyMisLabeler owner;

  /**
   * Creates a new instance of NodeWeightComparator.
   *
   * @param owner the labeler holding the weights
   * @param labels all label candidates
   */
  NodeWeightComparator(GreedyMisLabeler owner, LayoutTask[] labels) {
    this.owner = owner;
    this.labels = labels;
  }

  /**
   * Compares two conflict graph nodes.
   *
   * @param o1 first node
   * @param o2 second node
   *
   * @return the comparison result
   */
  public final int compare(Object o1, Object o2) {
    Node2 n0 = (Node2) o1;
    Node2 n1 = (Node2) o2;

    boolean b0 = labels[owner.nodeLabelIndex.getInt(n0)].isAttached();
    boolean b1 = labels[owner.nodeLabelIndex.getInt(n1)].isAttached();

    // Preselected candidates sort before all others; the rest sort by descending weight, with ties
    // kept equal.
    if (b0 && b1) {
      return 0;
    }

    if (b0) {
      return -1;
    }

    if (b1) {
      return 1;
    }

    else if (
      GreedyMisLabeler.getWeights(owner).getDouble(n0) <
        GreedyMisLabeler.getWeights(owner).getDouble(n1)) {
      return 1;
    } else if (
      GreedyMisLabeler.getWeights(owner).getDouble(n1) <
        GreedyMisLabeler.getWeights(owner).getDouble(n0)) {
      return -1;
    } else {
      return 0;
    }
  }

  /**
   * Never equal to another object.
   *
   * @param obj the other object
   *
   * @return always false
   */
  public final boolean equals(Object obj) {
    return false;
  }
}
