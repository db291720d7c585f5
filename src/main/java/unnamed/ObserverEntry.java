/*
 * One registration: the observer, held strongly or through a WeakReference, an optional name key
 * and a weakly held target. matches returns the observer when a notification fits, else null.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class ObserverEntry
{
	private boolean		_targetless;
	private Object		_observer;
	private String		_key;
	private WeakReference _target;

	ObserverEntry(
			final Observer observer,
			final String key,
			final Object target,
			final boolean retain)
	{
		// Typed Object to hold either form; getObserver unwraps it.
		_observer = retain ? observer : (Object)(new WeakReference(observer));
		_key = key;
		_target = new WeakReference(target);
		// Tells a null target at registration apart from one since collected.
		_targetless = (target == null);
	}

	public final Observer getObserver()
	{
		if (_observer instanceof WeakReference)
			return (Observer)((WeakReference)_observer).get();
		return (Observer)_observer;
	}

	public final boolean isAlive()
	{
		if (getObserver() == null)
			return false;
		if (!_targetless && _target.get() == null)
			return false;
		return true;
	}

	public final Observer matches(
			final String name,
			final Object value)
	{
		final Observer o = getObserver();

		if (o == null)
			return null;

		final Object v = _target.get();
		final String k = _key;

		if (k == null && v == null && _targetless)
			return o;

		// With both set, both must be equal: key "save" and target doc match ("save", doc) but not
		// ("save", other).
		if (k != null && v != null)
		{
			if (k.equals(name))
				if (v.equals(value))
					return o;
		}
		else if (k != null && k.equals(name))
		{
			return o;
		}
		else if (v != null && v.equals(value))
		{
			return o;
		}

		return null;
	}
}
