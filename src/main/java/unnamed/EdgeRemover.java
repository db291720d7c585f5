/*
 * Adds to the given ArcIterable each arc reported on the stack with n as its tail.
 */
package unnamed;

final class EdgeRemover extends DfsWalker
{
	private final ArcIterable arcs;

	EdgeRemover(ArcIterable arcs)
	{
		this.arcs = arcs;
	}

	protected final void onEdge(Arc a, Node2 n, boolean onStack)
	{
		if (onStack)
		{
			if (a.getTail()==n)
			{
				arcs.add(a);
			}
		}
	}
}
