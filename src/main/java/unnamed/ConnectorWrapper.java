package unnamed;

import java.util.Collection;

/**
 * A view of another edge view for one arc. Neither side is passed through here; subclasses pass
 * through the side they stand for. The group, kind and flip come from the wrapped view, the fixed
 * flag is this wrapper's own.
 */
abstract class ConnectorWrapper implements EdgeView
{
    ConnectorWrapper(Arc edge, EdgeView view)
    {
        this.edge = edge;
        this.view = view;
    }


    /**
     * Group, kind and flip follow the wrapped view, so changes to it show through here.
     */
    public EdgeSpacing getGroup()
    {
        return view.getGroup();
    }


    public final Arc getEdge()
    {
        return edge;
    }


    public PortPlacement getSourcePort()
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


    public PortPlacement getTargetPort()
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


    public byte getKind()
    {
        return view.getKind();
    }


    public boolean isFlipped()
    {
        return view.isFlipped();
    }


    /**
     * Constrained exactly when fixed; the wrapped view's own constraint does not count.
     */
    public boolean isConstrained()
    {
        return isFixed();
    }


    /**
     * false until setFixed is called; only this wrapper can change it.
     */
    public final boolean isFixed()
    {
        return fixed;
    }


    public final void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }

    final EdgeView view;
    private final Arc edge;
    private boolean fixed;
}
