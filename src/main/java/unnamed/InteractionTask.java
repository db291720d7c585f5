package unnamed;

import java.awt.AWTEvent;

/**
 * Runnable wrapper around execute; the dispatcher is always asked to stop afterwards.
 */
public abstract class InteractionTask implements Runnable
{
	/**
	 * Interaction task constructor.
	 * 
	 * @param ctx the event dispatcher context to run in.
	 */
	public InteractionTask(final EventDispatcher ctx)
	{
		context = ctx;
	}

	public final EventDispatcher getContext()
	{
		return context;
	}

	/**
	 * Retrieves the current interaction event.
	 * 
	 * @return The current AWT interaction event from the context.
	 */
	protected final AWTEvent getCurrentEvent()
	{
		// Delegates to context.peekEvent, while peekEvent below delegates to context.pollEvent.
		return context.peekEvent();
	}

	public final AWTEvent peekEvent()
	{
		return context.pollEvent();
	}

	/**
	 * Executes the task.
	 */
	@Override
	public void run()
	{
		try
		{
			execute();
		}
		catch (final Throwable t)
		{
			// Any Throwable, errors included, is printed and swallowed so that requestStop still
			// runs.
			t.printStackTrace();
		}

		context.requestStop();
	}

	/**
	 * Check cancellation state.
	 * 
	 * @return Returns true if the <code>finished</code> flag has been set.
	 */
	public boolean isCancelled()
	{
		// Only cancel sets this flag, and nothing clears it.
		return finished;
	}

	/**
	 * Cancel task.
	 */
	public final void cancel()
	{
		finished = true;
	}

	/**
	 * Whether this task is repeatable.
	 * 
	 * @return true
	 */
	@SuppressWarnings("MethodMayBeStatic")
	public boolean isRepeatable()
	{
		return true;
	}

	/**
	 * Defines an interactive task.
	 */
	public abstract void execute();

	private EventDispatcher context;

	private boolean finished;
}
