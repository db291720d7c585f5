/*
 * Keeps six export settings in a map under string keys, and the constructor fills in the defaults:
 * pixels for both size units, pixels per inch for resolution, selection drawing on, and
 * header/footer and ink saving off. store writes them to a Preferences node as primary enum keys
 * and booleans. load builds a fresh map and loadInto overwrites an existing one, and both use the
 * same defaults for entries the node lacks.
 */
package unnamed;

import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Holds the user-specified export options and loads and stores them in preferences.
 */
public final class ExportOptions extends HashMap {

  public ExportOptions() {
    put("ExportWidthUnits", DocUnitSize.PIXELS);
    put("ExportHeightUnits", DocUnitSize.PIXELS);
    put("ExportResolutionUnits", ResolutionUnit.PIXELS_PER_INCH);
    put("ExportDrawSelection", true);
    put("ExportIncludeHeaderFooter", false);
    put("ExportSaveInk", false);
  }

  /**
   * Each value is cast to its expected type, so a missing entry or one of another type makes this
   * throw before anything is synced.
   */
  public static void store(final Preferences prefs, final ExportOptions options) {
    prefs.put("ExportWidthUnits", ((DocUnitSize) options.get("ExportWidthUnits")).getKey());
    prefs.put("ExportHeightUnits", ((DocUnitSize) options.get("ExportHeightUnits")).getKey());
    prefs.put("ExportResolutionUnits", ((ResolutionUnit) options.get("ExportResolutionUnits")).getKey());
    prefs.putBoolean("ExportDrawSelection", (Boolean) options.get("ExportDrawSelection"));
    prefs.putBoolean("ExportIncludeHeaderFooter", (Boolean) options.get("ExportIncludeHeaderFooter"));
    prefs.putBoolean("ExportSaveInk", (Boolean) options.get("ExportSaveInk"));

    // A sync failure is dropped here, so the values may stay unsaved while store still returns
    // normally.
    try {
      prefs.sync();
    } catch (final BackingStoreException e) {
    }
  }

  public static ExportOptions load(final Preferences prefs) {
    final ExportOptions options = new ExportOptions();
    // An unrecognized stored key makes fromKey throw, so one bad preference fails the whole load.
    options.put("ExportWidthUnits",
        DocUnitSize.fromKey(prefs.get("ExportWidthUnits", DocUnitSize.PIXELS.getKey())));
    options.put("ExportHeightUnits",
        DocUnitSize.fromKey(prefs.get("ExportHeightUnits", DocUnitSize.PIXELS.getKey())));
    options.put("ExportResolutionUnits", ResolutionUnit.fromKey(prefs.get("ExportResolutionUnits",
        ResolutionUnit.PIXELS_PER_INCH.getKey())));
    options.put("ExportDrawSelection", prefs.getBoolean("ExportDrawSelection", true));
    options.put("ExportIncludeHeaderFooter", prefs.getBoolean("ExportIncludeHeaderFooter", false));
    options.put("ExportSaveInk", prefs.getBoolean("ExportSaveInk", false));

    return options;
  }

  /**
   * Puts all six entries, replacing any earlier values in the given map.
   */
  public static void loadInto(final Preferences prefs, final ExportOptions options) {
    options.put("ExportWidthUnits",
        DocUnitSize.fromKey(prefs.get("ExportWidthUnits", DocUnitSize.PIXELS.getKey())));
    options.put("ExportHeightUnits",
        DocUnitSize.fromKey(prefs.get("ExportHeightUnits", DocUnitSize.PIXELS.getKey())));
    options.put("ExportResolutionUnits", ResolutionUnit.fromKey(prefs.get("ExportResolutionUnits",
        ResolutionUnit.PIXELS_PER_INCH.getKey())));
    options.put("ExportDrawSelection", prefs.getBoolean("ExportDrawSelection", true));
    options.put("ExportIncludeHeaderFooter", prefs.getBoolean("ExportIncludeHeaderFooter", false));
    options.put("ExportSaveInk", prefs.getBoolean("ExportSaveInk", false));
  }

}
