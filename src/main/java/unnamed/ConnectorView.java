/*
 * A wrapper that shows the wrapped view from the other end. Its source port, ports and value come
 * from the wrapped target side, and isFlipped is the negation of the wrapped flag.
 */
package unnamed;

import java.util.Collection;

final class ConnectorView extends ConnectorWrapper
{
    ConnectorView(Arc edge, EdgeView view)
    {
        super(edge, view);
    }


    public final PortPlacement getSourcePort()
    {
        return view.getTargetPort();
    }


    public final Collection getSourcePorts()
    {
        return view.getTargetPorts();
    }


    public final Object getSourceValue()
    {
        return view.getTargetValue();
    }


    /**
     * Only the wrapped target port is checked. Top gives true, bottom gives false, and anything
     * else falls back to isFixed.
     */
    public final boolean isConstrained()
    {
        PortPlacement p;
        if((p = view.getTargetPort()) != null)
        {
            if(p.isTop())
                return true;
            if(p.isBottom())
                return false;
        }
        return isFixed();
    }


    public final boolean isFlipped()
    {
        return !view.isFlipped();
    }
}
