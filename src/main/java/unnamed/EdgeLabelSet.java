package unnamed;

/**
 * Layout data of kind 15: a node that stands for a group (getSource) in one layer. It keeps the
 * edges within the layer that end at the group in a label list that is created lazily and dropped
 * again when it becomes empty, so a null list means no labels.
 */
final class EdgeLabelSet extends AbstractLayoutNode
{

    public final ListCell getLabelHead()
    {
        return labels != null ? labels.headNode() : null;
    }


    public final ListCell addLabel(Arc active)
    {
        if(labels == null)
            labels = new LinkedNodeList();
        return labels.addLast(active);
    }


    /**
     * Must only be called after addLabel has created the list, because a null list here throws.
     */
    public final void removeLabel(ListCell active)
    {
        labels.unlink(active);
        if(labels.isEmpty())
            labels = null;
    }


    public final int getLabelCount()
    {
        return labels != null ? labels.size() : 0;
    }


    EdgeLabelSet(Node2 node, ChainRun chain)
    {
        super(null, null);
        this.node = node;
        setLayer(chain);
    }


    public final byte getType()
    {
        return 15;
    }

    private LinkedNodeList labels;
}
