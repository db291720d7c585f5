/*
 * Runnable that passes one notification to its center's deliver, letting posting queue delivery on
 * the event thread.
 */
package unnamed;

final class PostTask implements Runnable
{
	private Notification _notification;
	private NotificationCenter _center;
	
	PostTask(final NotificationCenter center, final Notification notification)
	{
		_center = center;
		_notification = notification;
	}
	
	@Override
	public final void run()
	{
		_center.deliver(_notification);
	}
}
