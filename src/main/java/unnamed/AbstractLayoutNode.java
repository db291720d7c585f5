package unnamed;

/**
 * Base node. Label operations throw unless overridden; by default there is no label head and the
 * count is 0.
 */
abstract class AbstractLayoutNode implements LabelHolder
{
    Node2 node;
    private Span span;
    private Metric metric;
    Layer layer;
    private int lane;

    AbstractLayoutNode(Metric metric, Span span)
    {
        this.metric = metric;
        this.span = span;
    }

    public PortSideKind getSide()
    {
        return PortSideKind.NEGATIVE;
    }

    public final Span getSpan()
    {
        return span;
    }

    public final Metric getMetric()
    {
        return metric;
    }

    /**
     * Only subclasses that hold an arc or node override these two getters; the others throw.
     */
    public Arc getArc()
    {
        throw new UnsupportedOperationException();
    }

    public Node2 getNode()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * setLayer must be called first, otherwise layer is null here.
     */
    public final int getLayerIndex()
    {
        return layer.getIndex();
    }

    public final int getLane()
    {
        return lane;
    }

    public final void setLayer(Layer layer)
    {
        this.layer = layer;
    }

    /** Puts this node into the layer; same as setLayer. */
    public final void addSegment(ChainRun chain)
    {
        setLayer(chain);
    }

    public final void setLane(int i)
    {
        lane = i;
    }

    public Object getData()
    {
        return null;
    }

    public final Node2 getAssignedNode()
    {
        return node;
    }

    /**
     * Only stores the node, replacing any earlier one. getAssignedNode returns it.
     */
    public final void addEdge(Node2 node)
    {
        this.node = node;
    }

    public ListCell getLabelHead()
    {
        return null;
    }

    public ListCell addLabel(Arc arc)
    {
        throw new UnsupportedOperationException();
    }

    public void removeLabel(ListCell listCell)
    {
        throw new UnsupportedOperationException();
    }

    public int getLabelCount()
    {
        return 0;
    }

    public LayoutLabel getLabel(int i)
    {
        return null;
    }

    public LayoutLabel createLabel(int i, NodeBox nodeBox)
    {
        throw new UnsupportedOperationException();
    }
}
