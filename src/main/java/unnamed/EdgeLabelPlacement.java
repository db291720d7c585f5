/*
 * Layout data of type 8 that ties an arc and a node to a lane, and holds at most one label.
 */
package unnamed;

final class EdgeLabelPlacement extends AbstractLayoutNode implements LabelHolder
{

    EdgeLabelPlacement(Arc port, Node2 sourceEdge, Span lane)
    {
        super(null, lane);
        this.port = port;
        this.sourceEdge = sourceEdge;
    }


    public final byte getType()
    {
        return 8;
    }


    public final ListCell getLabelHead()
    {
        return labelPlacement;
    }
    

    /**
     * The first call creates a one-cell list and returns its cell. Any later call throws
     * UnsupportedOperationException, so getLabelCount is only ever 0 or 1.
     */
    public final ListCell addLabel(Arc active)
    {
        if(labelPlacement == null)
            return labelPlacement = (new LinkedNodeList()).addLast(active);
        else
            throw new UnsupportedOperationException();
    }


    public final int getLabelCount()
    {
        return labelPlacement == null ? 0 : 1;
    }


    public final Node2 getNode()
    {
        return sourceEdge;
    }


    public final Arc getArc()
    {
        return port;
    }

    


    private ListCell labelPlacement;
    private Node2 sourceEdge;
    private Arc port;
}
