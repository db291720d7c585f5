/*
 * A wrapper that passes through the wrapped view's target port, ports and value. isConstrained
 * checks only the wrapped target port: top gives true, bottom gives false, and otherwise it uses
 * the wrapper's isFixed.
 */
package unnamed;

import java.util.Collection;

final class TargetConnectorView extends ConnectorWrapper
{
    TargetConnectorView(Arc edge, EdgeView view)
    {
        super(edge, view);
    }


    public final PortPlacement getTargetPort()
    {
        return view.getTargetPort();
    }


    public final Collection getTargetPorts()
    {
        return view.getTargetPorts();
    }


    public final Object getTargetValue()
    {
        return view.getTargetValue();
    }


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
}
