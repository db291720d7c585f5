package unnamed;

import java.util.Collection;

/**
 * What the layout knows of one edge's ends: the group it belongs to, its port placement and
 * candidate ports at each end, the values carried at each end, its kind, whether source and target
 * are swapped and whether its ports are fixed.
 */
interface EdgeView
{
    /**
     * The spacing wishes shared by the edge, which may be null.
     */
    public abstract EdgeSpacing getGroup();

    public abstract Arc getEdge();

    public abstract PortPlacement getSourcePort();

    public abstract Collection getSourcePorts();

    public abstract Object getSourceValue();

    public abstract PortPlacement getTargetPort();

    public abstract Collection getTargetPorts();

    public abstract Object getTargetValue();

    public abstract byte getKind();

    public abstract boolean isFlipped();

    /**
     * True when the port placement may not be changed by the layout.
     */
    public abstract boolean isConstrained();

    public abstract boolean isFixed();

    public abstract void setFixed(boolean fixed);
}
