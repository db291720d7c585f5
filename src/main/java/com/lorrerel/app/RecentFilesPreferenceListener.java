/*
 * Forwards every preference change to RecentFilesMenu.refresh, which trims the recent list to the
 * current maximum.
 */
package com.lorrerel.app;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

final class RecentFilesPreferenceListener implements PreferenceChangeListener {
	@Override
	public final void preferenceChange(PreferenceChangeEvent evt) {
		RecentFilesMenu.refresh();
	}
}
