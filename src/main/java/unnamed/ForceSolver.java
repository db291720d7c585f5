package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the force solvers. Holds the forces, the friction model and
 * a context.
 */
abstract class ForceSolver
{
	protected List forces = new ArrayList();
	protected SolverContext context;
	protected AdaptiveDamping friction;

	public abstract void step(LayoutContext2 output);

	public void setContext(SolverContext context)
	{
		this.context = context;
	}

	/**
	 * Copies the entries, so later changes to the passed list do not reach the solver.
	 */
	public void setForces(List forces)
	{
		this.forces.clear();
		this.forces.addAll(forces);
	}

	public void setFriction(AdaptiveDamping drag)
	{
		this.friction = drag;
	}

	/**
	 * Does nothing here; subclasses override it to drop per-run state.
	 */
	public void reset()
	{
	}
}
