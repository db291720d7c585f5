/*
 * Sums the forces that getForces returns, each computed on the cleared scratch vector and added to
 * result, so no force sees another's output. A null or empty list leaves result unchanged.
 */
package unnamed;

import java.util.List;

/**
* Applies each force returned by getForces to the result.
*/
abstract class CompositeForce implements ForceModel
{
	private Vector3 scratch = new Vector3F();

	public final Vector3 apply(LayoutNode item,LayoutContext2 ctx,Vector3 result)
	{
		List list = getForces(item,ctx);
		if (list == null || list.isEmpty())
			return result;
		for(int i = 0; i < list.size(); i++)
		{
			ForceModel force = (ForceModel)list.get(i);
			scratch.reset();
			Vector3 f = force.apply(item,ctx,scratch);
			result.add(f.getX(), f.getY(), f.getZ());
		}
		return result;
	}

	protected abstract List getForces(LayoutNode item,LayoutContext2 ctx);
}
