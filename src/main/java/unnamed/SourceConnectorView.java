/*
 * A wrapper that passes through the wrapped view's source port, ports and value. isConstrained
 * checks only the wrapped source port: top gives true, bottom gives false, and otherwise it uses
 * the wrapper's isFixed.
 */
package unnamed;

import java.util.Collection;

final class SourceConnectorView extends ConnectorWrapper
{
    SourceConnectorView(Arc edge, EdgeView view)
    {
        super(edge, view);
    }


    public final PortPlacement getSourcePort()
    {
        return view.getSourcePort();
    }


    public final Collection getSourcePorts()
    {
        return view.getSourcePorts();
    }


    public final Object getSourceValue()
    {
        return view.getSourceValue();
    }


    public final boolean isConstrained()
    {
        PortPlacement p;
        if((p = view.getSourcePort()) != null)
        {
            if(p.isTop())
                return true;
            if(p.isBottom())
                return false;
        }
        return isFixed();
    }
}
