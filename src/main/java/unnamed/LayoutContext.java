package unnamed;

/**
 * Gives typed access to the per-node and per-arc layout data held by the two accessors passed in
 * at construction.
 */
public class LayoutContext
//============
{
	// Values of the nodes and values of the arcs.
	ValueAccessor primaryIndex;
	ValueAccessor secondaryIndex;

    public NodeState contextOf(Node2 node)
    { return (NodeState)primaryIndex.getValue(node); }

    public EdgeInfo edgeSpecOf(Arc arc)
    { return (EdgeInfo)secondaryIndex.getValue(arc); }

    /** The same per-arc data, seen as the view of the edge's ends. */
    public EdgeView getEdgeData(Arc arc)
    { return (EdgeView)secondaryIndex.getValue(arc); }

    /** The same per-arc data, seen as the edge's kind and direction. */
    public PathView getArcState(Arc arc)
    { return (PathView)secondaryIndex.getValue(arc); }

	public LayoutContext( ValueAccessor primaryIndex, ValueAccessor secondaryIndex )
	{
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;
	}

}
