package com.lorrerel;

/**
 * Null-safe comparison of two values.
 */
public final class ObjectUtils
{
	private ObjectUtils()
	{
	}

	/**
	 * True when both are null or a.equals(b).
	 */
	public static boolean equal(final Object a, final Object b)
	{
		// a's equals decides, so null equals only null.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean notEqual(final Object a, final Object b)
	{
		return !equal(a, b);
	}
}
