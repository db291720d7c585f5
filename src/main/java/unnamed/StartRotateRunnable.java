/*
 * Calls the rotate task's onStart hook when run on the event thread.
 */
package unnamed;

final class StartRotateRunnable implements Runnable
{
	StartRotateRunnable(final RotateTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.onStart();
	}

	private RotateTask task;
}
