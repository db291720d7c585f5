/*
 * Ends a rotate task on the event thread: it calls onEnd if reversed is set, otherwise onCancel.
 */
package unnamed;

final class EndRotateRunnable implements Runnable
{
	EndRotateRunnable(final RotateTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		if (task.reversed)
		{
			task.onEnd();
		}
		else
		{
			task.onCancel();
		}
	}

	private RotateTask task;
}
