package unnamed;

/**
 * Sweep callback that marks labels overlapping nodes.
 */
final class EdgeNodeOverlapFilter implements SweepCallback {
  private LayerKeys overlapRemover;
  private LayoutGraph graph;

  /**
   * Creates a new instance of EdgeNodeOverlapFilter.
   *
   * @param graph the graph of the labels and nodes
   * @param overlapRemover node grouping, may be null
   */
  public EdgeNodeOverlapFilter(LayoutGraph graph, LayerKeys overlapRemover) {
    this.overlapRemover = overlapRemover;
    this.graph = graph;
  }

  /**
   * Handles a pair of overlapping sweep items.
   *
   * @param label first item
   * @param relatedObj second item
   */
  public final void accept(Object label, Object relatedObj) {
    Label2 e = null;
    Node2 node = null;

    // Items may arrive in either order, so each argument is sorted into label or node.
    if (label instanceof Label2) {
      e = (Label2) label;
    } else if (label instanceof LabelNode) {
      node = ((LabelNode) label).node;
    }

    if (relatedObj instanceof Label2) {
      if (e != null) {
        return; // no collision, two labels do not collide!
      }

      e = (Label2) relatedObj;
    } else if (relatedObj instanceof LabelNode) {
      // Two node rectangles overlapping is not a label conflict.
      if (node != null) {
        return;
      }

      node = ((LabelNode) relatedObj).node;
    }

    if (e == null) {
      return;
    }

    if (e instanceof LabelBox) {
      LabelBox nodeLabel = (LabelBox) e;

      // Flagged node labels are never marked as overlapping nodes.
      if (nodeLabel.isFlagged()) {
        // filter for flagged labels
        return;
      }

      if ((overlapRemover != null) && (node != null)) {
        if (overlapRemover.contains(node)) {
          NodeBox nf = graph.lookupNodeBox(node);
          Node2 cursor;

          // Walks from the label's own node up through its groups; a label fully inside the
          // grouping node it belongs to is allowed.
          for (cursor = graph.getNodeOf((LabelOwner) nodeLabel.getOwner());
               cursor != null; cursor = overlapRemover.parentOf(cursor)) {
            if (cursor == node) {
              // this is the node which the label is associated with
              if (
                (nf.getX() <= nodeLabel.getPointX()) &&
                  (nf.getY() <= nodeLabel.getPointY()) &&
                  ((nf.getX() + nf.getWidth()) >=
                  (nodeLabel.getPointX() + nodeLabel.getX())) &&
                  ((nf.getY() + nf.getHeight()) >=
                  (nodeLabel.getPointY() + nodeLabel.getY()))) {
                return;
              }
            }
          }
        }
      }
    } else if (e instanceof EdgeSample) {
      // An edge label may sit inside a group that contains either end node of its edge.
      if ((overlapRemover != null) && (node != null) &&
          overlapRemover.contains(node)) {
        EdgeSample edgeLabel = (EdgeSample) e;
        Arc arc = graph.getEdgeOf((EdgeRealizer) edgeLabel.getOwner());
        NodeBox nf = graph.lookupNodeBox(node);
        Node2 cursor;

        // labels contained in a node that groups an end node of
        // their edge are allowed
        for (cursor = overlapRemover.parentOf(arc.getTail());
             cursor != null; cursor = overlapRemover.parentOf(cursor)) {
          if (cursor == node) {
            if (
              (nf.getX() <= edgeLabel.getPointX()) &&
                (nf.getY() <= edgeLabel.getPointY()) &&
                ((nf.getX() + nf.getWidth()) >=
                (edgeLabel.getPointX() + edgeLabel.getX())) &&
                ((nf.getY() + nf.getHeight()) >=
                (edgeLabel.getPointY() + edgeLabel.getY()))) {
              // label is contained in node !
              return;
            }
          }
        }

        for (cursor = overlapRemover.parentOf(arc.getHead());
             cursor != null; cursor = overlapRemover.parentOf(cursor)) {
          if (cursor == node) {
            if (
              (nf.getX() <= edgeLabel.getPointX()) &&
                (nf.getY() <= edgeLabel.getPointY()) &&
                ((nf.getX() + nf.getWidth()) >=
                (edgeLabel.getPointX() + edgeLabel.getX())) &&
                ((nf.getY() + nf.getHeight()) >=
                (edgeLabel.getPointY() + edgeLabel.getY()))) {
              // label is contained in node !
              return;
            }
          }
        }
      }
    }

    // Any overlap not excused above marks the position; the offset is subtracted from its weight.
    e.setOffsetX(1.0); // mark item as overlapping
  }
}
