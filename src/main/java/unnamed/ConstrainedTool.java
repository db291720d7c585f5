/*
 * A drag tool in constrained mode: it yields tasks only from click-like releases.
 */
package unnamed;

public abstract class ConstrainedTool extends DragTool
{
	public ConstrainedTool(final EventDispatcher context)
	{
		super(context, true);
	}
}
