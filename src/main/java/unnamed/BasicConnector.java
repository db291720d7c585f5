/*
 * A connector with a group, a flip flag and a fixed flag, but no edge, ports or values, and kind
 * 0. isConstrained just reports the fixed flag. setPort does not change this object. It builds a
 * BiSidedConnector that carries the port, so callers must keep the returned view.
 */
package unnamed;

import java.util.Collection;

class BasicConnector implements ConnectorNode
{
    public final void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }


    public final boolean isFixed()
    {
        return fixed;
    }


    BasicConnector(EdgeSpacing sourceNode)
    {
        group = sourceNode;
    }


    public final EdgeSpacing getGroup()
    {
        return group;
    }


    public final Arc getEdge()
    {
        return null;
    }


    public Object getSourceValue()
    {
        return null;
    }


    public Object getTargetValue()
    {
        return null;
    }


    public final byte getKind()
    {
        return (byte)0;
    }


    public final boolean isFlipped()
    {
        return flipped;
    }


    public void setFlipped(boolean flip)
    {
        flipped = flip;
    }


    public PortPlacement getSourcePort()
    {
        return null;
    }


    public Collection getSourcePorts()
    {
        return null;
    }


    public PortPlacement getTargetPort()
    {
        return null;
    }


    public Collection getTargetPorts()
    {
        return null;
    }


    public boolean isConstrained()
    {
        return fixed;
    }


    /**
     * Under flip, the port goes into the opposite slot and the new connector is flipped too, so
     * reading it back gives the same side. For example, with flipped and tailPort true, p lands in
     * targetPort, and the flipped getSourcePort returns targetPort, which is p.
     */
    public EdgeView setPort(boolean tailPort, PortPlacement p)
    {
        BiSidedConnector con;
        if(flipped)
            (con = new BiSidedConnector(null, group, !tailPort ? p : null, null, tailPort ? p : null, null)).setFlipped(true);
        else
            con = new BiSidedConnector(null, group, tailPort ? p : null, null, !tailPort ? p : null, null);
        return con;
    }

    private EdgeSpacing group;
    /**
     * Package-private so that BiSidedConnector can read it directly in its getters and setPort.
     */
    boolean flipped;
    private boolean fixed;
}
