/*
 * Type-2 layout node that keeps its own node and arc for getNode and getArc, passing null metric
 * and span to the base.
 */
package unnamed;

final class EdgeLayoutNode extends AbstractLayoutNode
{
    /**
     * Shadows the base field, so getAssignedNode still returns the node set by addEdge, not this
     * one.
     */
    private Node2 node;
    private Arc arc;

    EdgeLayoutNode(Node2 node, Arc arc, Span span)
    {
        super(null, null);
        this.node = node;
        this.arc = arc;
    }

    public final byte getType()
    {
        return 2;
    }

    public final Node2 getNode()
    {
        return node;
    }

    public final Arc getArc()
    {
        return arc;
    }
}
