/*
 * Callback invoked by NotificationCenter for each matching notification it delivers.
 */
package unnamed;

public interface Observer
{
	void onNotification(final Notification notification);
}
