/*
 * Debounces notifications: each one received goes to the parent class and then restarts a one-shot
 * Swing timer, so flush runs once, through TimerListener, after the delay passes with none
 * arriving.
 */
package unnamed;

import javax.swing.Timer;

public final class DelayedNotifier extends NotifyingValue
{
	private Timer _timer;

	public DelayedNotifier(final String name, final Object oldValue, final Object newValue, final double delay)
	{
		this(name, oldValue, null, delay, null);
	}

	private DelayedNotifier(final String name, final Object oldValue, final Object newValue, final double delay, final NotificationCenter center)
	{
		super(name, oldValue, newValue, null);

		// Delay is in seconds; 0.25 becomes 250 ms.
		_timer = new Timer((int)(delay * 1000), new TimerListener(this));
		_timer.setRepeats(false);
	}

	@Override
	public final void onNotification(final Notification notification)
	{
		super.onNotification(notification);
		_timer.restart();
	}

	public final void setDelay(final double delay)
	{
		_timer.setInitialDelay((int)(delay * 1000));
	}
}
