/*
 * A do-nothing connector of kind 6, with no edge, group, ports or values. It is never flipped,
 * fixed or constrained. setFlipped and setFixed discard their input, so EdgeReverser's flip toggle
 * leaves isFlipped false.
 */
package unnamed;

import java.util.Collection;

final class NullConnector implements ConnectorNode
{
    public final byte getKind()
    {
        return 6;
    }


    public final Arc getEdge()
    {
        return null;
    }


    public final PortPlacement getSourcePort()
    {
        return null;
    }


    public final Collection getSourcePorts()
    {
        return null;
    }


    public final PortPlacement getTargetPort()
    {
        return null;
    }


    public final Collection getTargetPorts()
    {
        return null;
    }


    public final Object getSourceValue()
    {
        return null;
    }


    public final Object getTargetValue()
    {
        return null;
    }


    public final boolean isFlipped()
    {
        return false;
    }


    public final boolean isConstrained()
    {
        return false;
    }


    public final void setFlipped(boolean flip)
    {
    }


    public final EdgeSpacing getGroup()
    {
        return null;
    }


    public final void setFixed(boolean fixed)
    {
    }


    public final boolean isFixed()
    {
        return false;
    }


    /**
     * Returns itself unchanged, so the port is dropped and callers that keep the returned view
     * still hold this object.
     */
    public final EdgeView setPort(boolean tailPort, PortPlacement p)
    {
        return this;
    }

    NullConnector()
    {
    }
}
