package com.lorrerel.ui;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * Ties a listener to one preference key: it hears the stored value at once (when there is one)
 * and every later change of that key.
 */
public final class PreferenceBinder
{
	private PreferenceBinder()
	{
	}

	public static void bind(final String key, final PreferenceChangeListener listener, final Preferences preferences)
	{
		// The listener is registered before the value is read, so a change made in between is not
		// lost, though it may be heard twice.
		preferences.addPreferenceChangeListener(new KeyFilter(key, listener));
		final String value = preferences.get(key, null);
		if (value != null) {
			// This first call runs on the caller's thread. When there is no stored value, the
			// listener is not called.
			listener.preferenceChange(new PreferenceChangeEvent(preferences, key, value));
		}
	}

	/**
	 * Passes on the changes of one key only.
	 */
	private static final class KeyFilter implements PreferenceChangeListener
	{
		private final String key;
		private final PreferenceChangeListener listener;

		KeyFilter(final String key, final PreferenceChangeListener listener)
		{
			this.key = key;
			this.listener = listener;
		}

		@Override
		public void preferenceChange(final PreferenceChangeEvent event)
		{
			if (this.key.equals(event.getKey())) this.listener.preferenceChange(event);
		}
	}
}
