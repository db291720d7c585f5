package unnamed;

/**
 * Puts the nodes of every layer in the order a depth-first walk reaches them: on entering a node,
 * its cell is moved to the end of its layer's list.
 */
final class OrderWalker extends DfsWalker {
  /**
   * The cell of each node in its layer list, by node index.
   */
  private final ListCell[] cells;

  /**
   * The layer of each node plus one, by node index; 0 for a node in no layer.
   */
  private final int[] levels;

  private final LinkedNodeList[] layers;

  OrderWalker(final CrossingMinimizer owner, final ListCell[] cells, final int[] levels,
      final LinkedNodeList[] layers)
    {
      this.cells=cells;
      this.levels=levels;
      this.layers=layers;
    }

  protected final void onEnter(final Node2 node)
    {
      final int idx=node.index();
      // Levels hold the layer plus one; 0 means the node is in no layer and is left alone.
      final int level=levels[idx];
      if (level > 0) {
        final LinkedNodeList row=layers[level - 1];
        final ListCell cell=cells[idx];
        // Unlinking and then linking last moves the cell to the end. After the walk, each layer
        // lists its nodes in the order they were first entered.
        row.unlink(cell);
        row.linkLast(cell);
      }
    }
}
