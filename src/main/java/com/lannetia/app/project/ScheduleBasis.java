/*
 * Two scheduling directions whose key and display text come from the FLRes resources and are
 * looked up once, when the enum initializes.
 */
package com.lannetia.app.project;

import com.lorrerel.UncheckedException;
import com.lannetia.app.FLRes;

public enum ScheduleBasis
{
	START_DATE("fl.schedulebasis.forward", false),
	END_DATE("fl.schedulebasis.reverse", true);
	private final String
		key,
		text;

	private ScheduleBasis(String s, boolean z)
	{
		key = FLRes.INSTANCE.getString(s);
		text = FLRes.INSTANCE.getString(s + ".text");
	}
	@Override
	public final String toString()
	{
		return text;
	}
	public final String getKey()
	{
		return key;
	}
	/**
	 * Compares against the resolved keys; any other string throws UncheckedException.
	 */
	public static ScheduleBasis fromKey(String s)
	{
		if (s.equals(START_DATE.key))
			return START_DATE;
		if (s.equals(END_DATE.key))
			return END_DATE;
		throw new UncheckedException("Unknown basis: " + s);
	}
}
