package unnamed;

import java.util.List;

/**
 * Exposes the given per-node values through ListLookupBase. The reader is stored as passed.
 */
final class ValueMapAdapter extends ListLookupBase
{
	private ValueReader values;
	private final Vector3 scratch = new Vector3F();

	ValueMapAdapter(ValueReader values)
	{
		this.values = values;
	}

	protected final ValueReader getLookup()
	{
		return values;
	}

	/**
	 * Adds the forces listed for the node to the result, each computed on a cleared scratch vector.
	 */
	public final Vector3 apply(LayoutNode node,LayoutContext2 ctx,Vector3 result)
	{
		List forces = getCandidates(node,ctx);
		for(int i = 0; i < forces.size(); i++)
		{
			scratch.reset();
			Vector3 f = ((ForceModel)forces.get(i)).apply(node,ctx,scratch);
			result.add(f.getX(),f.getY(),f.getZ());
		}
		return result;
	}
}
