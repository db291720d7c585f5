/*
 * Base for nodes in a layered layout: it stores a metric, a span, the layer the node sits in, a
 * lane and an assigned node, and gives defaults for everything else. Subclasses must supply
 * getType and may override getSide, getArc, getNode, getData and the label methods, which
 * otherwise throw UnsupportedOperationException or answer null or zero. The alias getters forward
 * to these overridable methods, so an override is seen under both names.
 */
package unnamed;

abstract class AbstractLayoutNode implements LabelHolder
{
    /**
     * Written only by addEdge and read by getAssignedNode; getNode does not use it.
     */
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

    public Arc getArc()
    {
        throw new UnsupportedOperationException();
    }

    public Node2 getNode()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * setLayer or addSegment must run first; while layer is null this throws NullPointerException.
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
     * Only replaces the assigned node; a second call overwrites the first.
     */
    public final void addEdge(Node2 node)
    {
        this.node = node;
    }

    public ListCell getLabelHead()
    {
        return null;
    }

    /** The kind code of the node (0 a normal node, 1 a bend, 12/13 group borders, 15 a group). */
    public abstract byte getType();

    // The names NodeState reads this data under.
    public final byte getKind() { return getType(); }
    public final PortSideKind getStyle() { return getSide(); }
    public final Span getTheme() { return getSpan(); }
    public final Metric getBounds() { return getMetric(); }
    public final Arc getRoute() { return getArc(); }
    public final Node2 getTarget() { return getNode(); }
    public final Node2 getSource() { return getAssignedNode(); }
    /**
     * getWidth gives the layer index and getHeight the lane, not sizes.
     */
    public final int getWidth() { return getLayerIndex(); }
    public final int getHeight() { return getLane(); }
    public final Object getTag() { return getData(); }
    public final ListCell getCursor() { return getLabelHead(); }
    public final int getDepth() { return getLabelCount(); }
    public final BorderProfile getLabelAt(int i) { return getLabel(i); }
    public final BorderProfile getLabelAt(int i, NodeBox box) { return createLabel(i, box); }

    /**
     * The base node holds no labels: the count is 0, getLabel answers null, and adding, removing
     * or creating a label throws.
     */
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

    public BorderProfile getLabel(int i)
    {
        return null;
    }

    public BorderProfile createLabel(int i, NodeBox nodeBox)
    {
        throw new UnsupportedOperationException();
    }
}
