package unnamed;

/**
 * Layout data of kind 15: a node that stands for a group in one layer. It keeps the edges within
 * the layer that end at the group until the pass hands them to the group's border nodes.
 */
final class GroupState extends AbstractLayoutNode implements LabelHolder
{
    /** The group this node stands for. */
    final Node2 groupNode;
    private final LinkedNodeList edges = new LinkedNodeList();

    GroupState(Node2 groupNode, Span span)
    {
        super(null, span);
        this.groupNode = groupNode;
    }

    public final byte getType()
    {
        return 15;
    }

    public final Node2 getNode()
    {
        return groupNode;
    }

    public final ListCell getLabelHead()
    {
        return edges.headNode();
    }

    public final ListCell addLabel(Arc arc)
    {
        return edges.addLast(arc);
    }

    /** The cell stays linked to its successor, so a walk over the edges may go on after it. */
    public final void removeLabel(ListCell cell)
    {
        edges.unlink(cell);
    }

    public final int getLabelCount()
    {
        return edges.size();
    }
}
