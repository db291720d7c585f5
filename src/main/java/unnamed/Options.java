/*
 * Holds three OPML export flags in a map and copies them to and from a Preferences node. Values
 * are Boolean after construction but the strings "true" or "false" after load or loadInto, so
 * readers must accept both; save writes toString() of either form.
 */
package unnamed;

import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class Options extends HashMap {
	
	public Options() {
		put("OPMLExportForward", Boolean.FALSE);
		put("OPMLExportUnicode", Boolean.TRUE);
		put("OPMLExportIncludeEquation", Boolean.TRUE);
	}
	
	public static void save(Preferences prefs, Options options) {
		prefs.put(
			"OPMLExportForward", 
			options.get("OPMLExportForward").toString()
		);
		prefs.put(	
			"OPMLExportUnicode", 
			options.get("OPMLExportUnicode").toString()
		);
		prefs.put(	
			"OPMLExportIncludeEquation", 
			options.get("OPMLExportIncludeEquation").toString()
		);
		try {
			// A BackingStoreException from sync is swallowed, so save never reports a write
			// failure.
			prefs.sync();
		}
		catch (BackingStoreException e) {
		}
	}
	
	public static Options load(Preferences prefs) {
		Options options = new Options();
		// Missing preferences fall back to the same defaults the constructor sets.
		options.put("OPMLExportForward", prefs.get("OPMLExportForward", Boolean.toString(false)));
		options.put("OPMLExportUnicode", prefs.get("OPMLExportUnicode", Boolean.toString(true)));
		options.put("OPMLExportIncludeEquation", prefs.get("OPMLExportIncludeEquation", Boolean.toString(true)));
		return options;
	}
	
	public static void loadInto(Preferences prefs, Options options) {
		options.put("OPMLExportForward", prefs.get("OPMLExportForward", Boolean.toString(false)));
		options.put("OPMLExportUnicode", prefs.get("OPMLExportUnicode", Boolean.toString(true)));
		options.put("OPMLExportIncludeEquation", prefs.get("OPMLExportIncludeEquation", Boolean.toString(true)));
	}

}
