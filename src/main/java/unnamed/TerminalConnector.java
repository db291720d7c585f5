/*
 * A connector of kind 3 that keeps an edge, a group and opaque source and target values, but no
 * ports. It is never flipped, fixed or constrained, and setFixed is ignored. Both setFlipped and
 * setPort throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;

final class TerminalConnector implements ConnectorNode
{
    TerminalConnector(Object sourceValue, Object targetValue, Arc edge, EdgeSpacing group)
    {
        this.group = group;
        this.sourceValue = sourceValue;
        this.targetValue = targetValue;
        this.edge = edge;
    }


    public final EdgeSpacing getGroup()
    {
        return group;
    }


    public final Arc getEdge()
    {
        return edge;
    }


    public final PortPlacement getSourcePort()
    {
        return null;
    }


    public final Collection getSourcePorts()
    {
        return null;
    }


    public final Object getSourceValue()
    {
        return sourceValue;
    }


    public final PortPlacement getTargetPort()
    {
        return null;
    }


    public final Collection getTargetPorts()
    {
        return null;
    }


    public final Object getTargetValue()
    {
        return targetValue;
    }


    public final byte getKind()
    {
        return (byte)3;
    }


    public final boolean isFlipped()
    {
        return false;
    }


    /**
     * EdgeReverser.reverseEdge calls this on the data of each edge it reverses, so reversing an
     * edge that carries this connector throws.
     */
    public final void setFlipped(boolean flip)
    {
        throw new UnsupportedOperationException();
    }


    public final void setFixed(boolean fixed)
    {
    }


    public final boolean isFixed()
    {
        return false;
    }


    public final boolean isConstrained()
    {
        return false;
    }


    /**
     * Always throws, so port constraints cannot be assigned through this connector at all.
     */
    public final EdgeView setPort(boolean tailPort, PortPlacement p)
    {
        throw new UnsupportedOperationException("group node connector may not have portconstraints");
    }

    private EdgeSpacing group;
    private Object sourceValue;
    private Object targetValue;
    private Arc edge;
}
