/*
 * Adapts one arc and its EdgeInfo to the connector view the layout reads. The group spacing,
 * reversal and flip come from the EdgeInfo, and flips set here are written back into it. The port
 * getters answer null unless a subclass overrides them. setPort does not change this view; it
 * returns a new BiSidedConnector that carries the requested port.
 */
package unnamed;

import java.util.Collection;

class EdgeInfoView implements ConnectorNode
{
    final EdgeInfo info;
    private Arc arc;

    EdgeInfoView(Arc arc, EdgeInfo edgeInfo)
    {
        this.arc = arc;
        info = edgeInfo;
    }

    public final EdgeSpacing getGroup()
    {
        return info.getEdgeInfo();
    }

    public final Arc getEdge()
    {
        return arc;
    }

    public Constraint getSourcePort()
    {
        return null;
    }

    public Collection getSourcePorts()
    {
        return null;
    }

    public Object getSourceValue()
    {
        return null;
    }

    public Constraint getTargetPort()
    {
        return null;
    }

    public Collection getTargetPorts()
    {
        return null;
    }

    public Object getTargetValue()
    {
        return null;
    }

    public final byte getKind()
    {
        return 0;
    }

    public boolean isReversed()
    {
        return info.isReversed();
    }

    public boolean isEffectivelyFlipped()
    {
        return isFlipped();
    }

    /**
     * Reversal is read from the shared EdgeInfo and cannot be set through this view.
     */
    public final void setReversed(boolean reversed)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * For an arc that is not reversed, a tail port goes in the third constructor argument and a
     * head port in the fifth. For a reversed arc the two trade places and the new connector is
     * marked reversed, so tailPort true on a reversed arc lands in the fifth argument.
     */
    public final EdgeView setPort(boolean tailPort, PortPlacement constraint)
    {
        final BiSidedConnector biSidedConnector;
        if (isReversed()) {
            (biSidedConnector = new BiSidedConnector(arc, getGroup(), tailPort ? null : constraint, null, tailPort ? constraint : null, null)).setReversed(true);
        } else {
            biSidedConnector = new BiSidedConnector(arc, getGroup(), tailPort ? constraint : null, null, tailPort ? null : constraint, null);
        }
        biSidedConnector.setFlipped(isFlipped());
        return biSidedConnector;
    }

    public final void setFlipped(boolean flipped)
    {
        info.setFlipped(flipped);
    }

    public final boolean isFlipped()
    {
        return info.isFlipped();
    }

    /**
     * A required port at either end means constrained and a forbidden one means not; with neither,
     * the fixed flag decides.
     */
    public final boolean isConstrained()
    {
        PortPlacement p;
        if ((p = getSourcePort()) != null) {
            if (p.isTop())
                return true;
            if (p.isBottom())
                return false;
        }
        if ((p = getTargetPort()) != null) {
            if (p.isTop())
                return true;
            if (p.isBottom())
                return false;
        }
        // With the null ports of this class, the result is just the fixed flag, which stays false
        // until setFixed is called.
        return fixed;
    }

    public final boolean isFixed()
    {
        return fixed;
    }

    public final void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }

    private boolean fixed;
}
