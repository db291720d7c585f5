/*
 * Walker that throws TreeArgumentException on every onExit call and on any onEdge call with
 * onStack false.
 */
package unnamed;

final class TreeChecker extends DfsWalker
{
	TreeChecker()
	{
		clearRetain(false);
	}

	protected final void onEdge(Arc a, Node2 n, boolean onStack)
	{
		if (!onStack)
		{
			throw new TreeArgumentException(null);
		}
	}

	protected final void onExit()
	{
		throw new TreeArgumentException(null);
	}
}
