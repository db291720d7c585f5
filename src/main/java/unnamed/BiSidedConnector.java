/*
 * A connector that stores a port and a port collection for each end. Flipping does not move any
 * stored value. Instead, each getter reads the opposite slot while flipped. setPort updates the
 * object in place and returns it, unlike BasicConnector.setPort, which builds a new object.
 */
package unnamed;

import java.util.Collection;

class BiSidedConnector extends BasicConnector
{

    BiSidedConnector(Arc edge, EdgeSpacing sourceNode, PortPlacement sourcePort, Collection sourcePorts, PortPlacement targetPort, Collection targetPorts)
    {
        super(sourceNode);
        this.targetPorts = targetPorts;
        this.sourcePorts = sourcePorts;
        this.sourcePort = sourcePort;
        this.targetPort = targetPort;
    }


    public final PortPlacement getSourcePort()
    {
        return flipped ? targetPort : sourcePort;
    }


    public final Collection getSourcePorts()
    {
        return flipped ? targetPorts : sourcePorts;
    }


    public final PortPlacement getTargetPort()
    {
        return flipped ? sourcePort : targetPort;
    }


    public final Collection getTargetPorts()
    {
        return flipped ? sourcePorts : targetPorts;
    }


    /**
     * Checks the source port first, then the target port, and the first one that is top or bottom
     * decides. Top gives true and bottom gives false. A port that is neither, or a null port,
     * passes the decision on, finally to the fixed flag. For example, a source port that is
     * neither top nor bottom and a bottom target port give false.
     */
    public final boolean isConstrained()
    {
        PortPlacement p;
        if((p = getSourcePort()) != null)
        {
            if(p.isTop())
                return true;
            if(p.isBottom())
                return false;
        }
        if((p = getTargetPort()) != null)
        {
            if(p.isTop())
                return true;
            if(p.isBottom())
                return false;
        }
        return isFixed();
    }


    /**
     * The tail port is written to whichever slot getSourcePort reads under the current flip state,
     * and the head port to the slot getTargetPort reads.
     */
    public EdgeView setPort(boolean tailPort, PortPlacement p)
    {
        if(tailPort)
        {
            if(flipped)
                targetPort = p;
            else
                sourcePort = p;
        } else
        {
            if(flipped)
                sourcePort = p;
            else
                targetPort = p;
        }
        return this;
    }

    /** The edge was reversed to make the graph acyclic. */
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

    boolean reversed;
    PortPlacement sourcePort;
    PortPlacement targetPort;

    private Collection sourcePorts;
    private Collection targetPorts;
}
