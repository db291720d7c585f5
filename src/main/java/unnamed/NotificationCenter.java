/*
 * Routes notifications to observers registered by name, by target object, or by neither. Each
 * registration goes in a set keyed by its name, else its target, else null, and posting runs
 * delivery on the Swing event thread. Delivery searches the name, value and null keys, merges hits
 * in a HashSet so a repeated observer is called once, and prunes dead entries; observers run
 * outside the lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public final class NotificationCenter
{
	private final static NotificationCenter	_center;
	private final HashMap							_observers;
	private final static boolean					_debugEnabled;

	public static NotificationCenter getInstance()
	{
		return _center;
	}

	static
	{
		_center = new NotificationCenter();
		// Presence of the property alone enables it, whatever its value; it is read once at class
		// load.
		_debugEnabled = System.getProperty("lorrerel.debugNotifications") != null;
	}

	public NotificationCenter()
	{
		_observers = new HashMap();
	}

	public final void addObserver(
			final Observer observer,
			final String name,
			final Object target,
			final boolean strong)
	{
		if (observer == null)
			throw new IllegalArgumentException("Null observer.");

		// With strong false the observer is held weakly and dropped once collected. With neither
		// name nor target the entry goes under the null key and matches every notification.
		registerObserver(observer, name != null ? name : target, name, target, strong);
	}

	public final void removeObserver(
			final Observer observer,
			final String name,
			final Object target)
	{
		if (observer == null)
			throw new IllegalArgumentException("Null observer.");

		// Name and target must be those used to register, since they choose the key; both null
		// clears the observer from every set.
		unregisterObserver(observer, name != null ? name : target, name, target);
	}

	public final void postNotification(
			final Notification notification)
	{
		final Runnable doPostNotification = new PostTask(this, notification);

		if (SwingUtilities.isEventDispatchThread())
			doPostNotification.run();
		else
			SwingUtilities.invokeLater(doPostNotification);
	}

	public final void deliver(
			final Notification notification)
	{
		if (notification == null)
			throw new IllegalArgumentException("Null notification.");

		if (_debugEnabled)
			System.err.println("Notification: " + notification);

		Set toSend = null;

		final String name = notification.getName();
		final Object value = notification.getValue();

		Collection observers;

		// E.g. an observer added with name "save" and no target is filed under "save"; posting
		// ("save", doc) finds it here and matches accepts it on the name alone.
		if (name != null)
			if ((observers = collectObservers(name, name, value)) != null)
				(toSend = new HashSet()).addAll(observers);

		if (value != null)
			if ((observers = collectObservers(value, name, value)) != null)
			{
				if (toSend == null)
					toSend = new HashSet();
				toSend.addAll(observers);
			}

		// The null key is always searched, for entries registered with neither name nor target.
		if ((observers = collectObservers(null, name, value)) != null)
		{
			if (toSend == null)
				toSend = new HashSet();
			toSend.addAll(observers);
		}

		if (toSend != null)
			for (final Iterator iter = toSend.iterator(); iter.hasNext();)
			{
				final Observer observer = (Observer)iter.next();
				observer.onNotification(notification);
			}
	}

	/**
	 * A repeat registration adds a second entry, since ObserverEntry does not override equals;
	 * delivery still calls the observer once.
	 */
	private synchronized void registerObserver(
			final Observer observer,
			final Object key,
			final String name,
			final Object target,
			final boolean retain)
	{
		if (observer == null)
			throw new IllegalArgumentException("Null observer.");

		Set observersToEdit;
		if ((observersToEdit = (Set)_observers.get(key)) == null)
		{
			observersToEdit = new HashSet();
			_observers.put(key, observersToEdit);
		}
		observersToEdit.add(new ObserverEntry(observer, name, target, retain));
	}

	private synchronized void unregisterObserver(
			final Observer observer,
			final Object key,
			final String name,
			final Object target)
	{
		if (observer == null)
			throw new IllegalArgumentException("Null observer.");

		if (key != null)
		{
			Set observersToEdit;
			if ((observersToEdit = (Set)_observers.get(key)) != null)
				if (!observersToEdit.isEmpty())
				{
					List toRemove = new ArrayList();
					for (final Iterator iter = observersToEdit.iterator(); iter.hasNext();)
					{
						final ObserverEntry entry = (ObserverEntry)iter.next();
						// matches returns the entry's observer when name and target fit, so one
						// identity test checks both; entries whose observer was collected are
						// removed too.
						if (entry.getObserver() == null || entry.matches(name, target) == observer)
							toRemove.add(entry);
					}
					if (!toRemove.isEmpty())
						observersToEdit.removeAll(toRemove);
				}
			return;
		}

		// no key: remove the observer from every set
		for (final Iterator setIter = _observers.values().iterator(); setIter.hasNext();)
		{
			final Set observersToEdit = (Set)setIter.next();
			final Iterator entryIter = observersToEdit.iterator();
			final List toRemove = new ArrayList();
			while (entryIter.hasNext())
			{
				final ObserverEntry entry = (ObserverEntry)entryIter.next();
				if (entry.getObserver() == observer)
					toRemove.add(entry);
			}

			if (!toRemove.isEmpty())
				observersToEdit.removeAll(toRemove);
		}
	}

	/**
	 * Returns null rather than an empty list when nothing matches; entries whose observer or
	 * non-null target was collected are removed here, on the next lookup of their key.
	 */
	private synchronized Collection collectObservers(
			final Object key,
			final String name,
			final Object value)
	{
		Collection result = null;
		Set observersToEdit;
		if ((observersToEdit = (Set)_observers.get(key)) != null)
		{
			List toRemove = null;
			for (final Iterator iter = observersToEdit.iterator(); iter.hasNext();)
			{
				final ObserverEntry entry = (ObserverEntry)iter.next();
				if (entry.isAlive())
				{
					final Observer obs = entry.matches(name, value);
					if (obs != null)
					{
						if (result == null)
							result = new ArrayList();
						result.add(obs);
					}
				}
				else
				{ // found a dead one...
					if (toRemove == null)
						toRemove = new ArrayList();
					toRemove.add(entry);
				}
			}
			if (toRemove != null)
				observersToEdit.removeAll(toRemove);
		}

		return result;
	}
}
