package unnamed;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

import com.lannetia.app.Diagram;
import com.lannetia.app.DocumentHolder;
import com.lorrerel.app.AbstractApplication;

/**
 * Turns gesture (table) mode on or off in every open document window when its preference
 * changes ("true" turns it on).
 */
final class GestureTableModeListener implements PreferenceChangeListener
{
	@Override
	public final void preferenceChange(final PreferenceChangeEvent event)
	{
		// Anything but "true" in any case, including null when the key is removed, turns the mode
		// off.
		final boolean on = Boolean.parseBoolean(event.getNewValue());
		// Preference events arrive on a background thread, so the windows are changed on the Swing
		// event thread.
		SwingUtilities.invokeLater(() -> {
			final AbstractApplication app = AbstractApplication.getInstance();
			if (app == null) return;
			for (final Object document : app.getDocuments()) {
				if (document instanceof Diagram) {
					final DocumentHolder view = ((Diagram) document).getView();
					// Views that are null or already in the wanted mode are left alone.
					if (view != null && view.isGestureMode() != on) view.setGestureMode(on);
				}
			}
		});
	}
}
