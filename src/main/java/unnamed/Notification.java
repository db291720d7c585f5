/*
 * Named message with a value and an optional extra, handed to observers. Equality compares the
 * name, then value and extra through WeightedChooser.equal; the hash uses only the name, which is
 * consistent because equal notifications have equal names.
 */
package unnamed;

import com.lorrerel.WeightedChooser;

public final class Notification
{
	private String	_name;
	private Object	_value;
	private Object	_extra;

	/**
	 * Extra stays null in this form.
	 */
	public Notification(
			final String name,
			final Object value)
	{
		_name = name;
		_value = value;
	}

	public Notification(
			final String name,
			final Object value,
			final Object extra)
	{
		_name = name;
		_value = value;
		_extra = extra;
	}

	public final String getName()
	{
		return _name;
	}

	public final Object getValue()
	{
		return _value;
	}

	public final Object getExtra()
	{
		return _extra;
	}

	@Override
	public final int hashCode()
	{
		// A null name throws NullPointerException here and in equals.
		return _name.hashCode();
	}

	@Override
	public final boolean equals(
			final Object v)
	{
		if (this == v)
			return true;
		if (v instanceof Notification)
		{
			final Notification s = (Notification)v;
			return _name.equals(s._name) &&
					WeightedChooser.equal(_value, ((Notification)v)._value) &&
					WeightedChooser.equal(_extra,
							((Notification)v)._extra) ? true : false;
		}
		return false;
	}

	@Override
	public final String toString()
	{
		return _name;
	}
}
