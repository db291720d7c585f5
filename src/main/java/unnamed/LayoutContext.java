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

	public LayoutContext( ValueAccessor primaryIndex, ValueAccessor secondaryIndex )
	{
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;
	}

}
