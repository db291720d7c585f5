package com.lannetia.app;

import java.util.prefs.Preferences;

import unnamed.Bias;
import unnamed.Orientation;

/**
 * Preferences that give new documents their starting layout: kept by key under their name in the
 * program's preferences node, beside FLPreferenceData.
 */
public enum DocumentPreference
{
	DEFAULT_ORIENTATION(Orientation.LEFT_TO_RIGHT.getKey()),
	DEFAULT_BIAS(Bias.END.getKey());

	private final String defaultKey;

	DocumentPreference(final String defaultKey)
	{
		this.defaultKey = defaultKey;
	}

	private static Preferences node()
	{
		return Preferences.userNodeForPackage(FLPreferenceData.class);
	}

	/**
	 * The stored Orientation or Bias; the default when none or an unknown key is stored.
	 */
	public final Object getValue()
	{
		// The constant's name is the key, so renaming a constant loses the stored default.
		final String key = node().get(name(), this.defaultKey);
		try {
			return parse(key);
		}
		catch (final RuntimeException e) {
			// Any runtime failure while parsing falls back here, such as a stored key that fromKey
			// rejects. defaultKey must always parse.
			return parse(this.defaultKey);
		}
	}

	public final void setValue(final Object value)
	{
		// A value of the wrong type throws ClassCastException and null throws on getKey. In both
		// cases nothing is stored.
		final String key = this == DEFAULT_ORIENTATION ? ((Orientation) value).getKey() : ((Bias) value).getKey();
		node().put(name(), key);
	}

	private Object parse(final String key)
	{
		return this == DEFAULT_ORIENTATION ? Orientation.fromKey(key) : Bias.fromKey(key);
	}
}
