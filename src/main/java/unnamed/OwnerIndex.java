package unnamed;

import java.util.HashMap;

/**
 * Which subtree (NestingTreeNode) of a layout owns each node, for one layout context.
 */
final class OwnerIndex {
  final LayoutContext context;

  /**
   * Node2 to NestingTreeNode. There is one entry per node, so a node has at most one owner.
   */
  private final HashMap owners = new HashMap();

  OwnerIndex(final LayoutContext context)
    {
      this.context=context;
    }

  /**
   * Records the subtree as the owner of the node, replacing an earlier owner.
   */
  final void register(final Node2 node, final NestingTreeNode owner)
    {
      owners.put(node, owner);
    }

  /**
   * The owner of the node, or null when it has none.
   */
  final NestingTreeNode ownerOf(final Node2 node)
    {
      // Also null for a node that was registered with a null owner.
      return (NestingTreeNode) owners.get(node);
    }
}
