package unnamed;

/**
 * Holds one value-change notification and delivers it either at once or deferred while suspended.
 */
public class NotifyingValue implements Observer
{
	@Override
	public void onNotification(final Notification note)
	{
		// Instances start suspended, so notifications only mark pending until flush; repeated ones
		// collapse into a single delivery.
		if (suspended)
		{
			pending = true;
		}
		else
		{
			fire();
		}
	}

	/**
	 * Fires the notification associated with a value change.
	 */
	private void fire()
	{
		state.deliver(new Notification(name, oldValue, newValue));
		pending = false;
	}

	private void setSuspended(final boolean suspend)
	{
		if (suspended && !suspend && pending)
		{
			fire();
		}
		suspended = suspend;
	}


	/**
	 * Delivers a pending notification, if any, and leaves the value suspended again.
	 */
	public final void flush()
	{
		if (suspended)
		{
			setSuspended(false);
		}

		setSuspended(true);
	}

	/**
	 * Constructor for the NotifyingValue object.
	 * 
	 * @param name Name of the value associated with this notification.
	 * @param oldValue Previous value.
	 * @param newValue New value to be delivered.
	 * @param center Notification manager for this value.
	 */
	public NotifyingValue(final String name, final Object oldValue,
		final Object newValue, final NotificationCenter center)
	{
		// A null center falls back to the shared NotificationCenter instance.
		this.state = (center == null ? NotificationCenter.getInstance() : center);
		this.name = name;
		this.oldValue = oldValue;
		this.newValue = newValue;
		suspended = true;
		pending = false;
	}

	public NotifyingValue()
	{
	}

	private NotificationCenter state;

	private String name;

	private Object oldValue;

	private Object newValue;

	private boolean suspended;

	private boolean pending;

} // ends class NotifyingValue
