package unnamed;

/**
 * Gives each node the group it belongs to in the pass, so the grouping layouter can show one
 * group's children at a time.
 */
final class GroupParentMapping extends AbstractValueMapping
{
    private final LayoutPass structure;

    GroupParentMapping(GroupingLayouter owner, LayoutPass structure)
    {
        this.structure = structure;
    }

    public final Object getValue(Object node)
    {
        // The node's parent in the pass. The argument must be a Node2, or the cast fails.
        return structure.getParent((Node2) node);
    }
}
