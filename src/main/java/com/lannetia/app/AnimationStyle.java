/*
 * Two animation timing modes, each showing a localized label through toString and giving a fixed
 * key through getName.
 */
package com.lannetia.app;

import com.lorrerel.NamedItem;

public enum AnimationStyle implements NamedItem
{
	FixedFrameRate("fl.fixed.frame.rate", "AnimationStyle.FixedFrameRate"),
	FixedTime("fl.fixed.time", "AnimationStyle.FixedTime");

	private String label;
	private String key;

	AnimationStyle(String l, String k)
	{
		// Looked up once, when the enum loads.
		label = FLRes.getInstance().getText(l);
		key = k;
	}

	public final String toString()
	{
		return label;
	}

	@Override
	public final String getName()
	{
		return key;
	}

}
