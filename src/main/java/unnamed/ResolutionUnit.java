/*
 * Lists the two resolution units. Each has a display name taken from the resources, a primary key
 * and an alternate key, in the same way as the document size units.
 */
package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.UncheckedException;
import com.lannetia.app.FLRes;

/**
 * The unit of resolution.
 */
public enum ResolutionUnit implements NamedItem {
  PIXELS_PER_INCH("fl.units.pixels.per.inch", "resolution.units.ppin"),
  PIXELS_PER_CM("fl.units.pixels.per.cm", "resolution.units.ppcm");

  private final String displayName;
  private final String key;
  private final String alternateKey;

  private ResolutionUnit(final String id, final String alternateId) {
    this.displayName = FLRes.getInstance().resources.getString(id);
    this.key = id;
    this.alternateKey = alternateId;
  }

  @Override
  public final String toString() {
    return displayName;
  }

  @Override
  public final String getKey() {
    return key;
  }

  /**
   * Either key resolves, so "resolution.units.ppcm" gives PIXELS_PER_CM. Anything else throws
   * UncheckedException, and null fails on the first equals call.
   */
  public static ResolutionUnit fromKey(final String key) {
    if (key.equals(PIXELS_PER_INCH.key) || key.equals(PIXELS_PER_INCH.alternateKey)) {
      return PIXELS_PER_INCH;
    } else if (key.equals(PIXELS_PER_CM.key) || key.equals(PIXELS_PER_CM.alternateKey)) {
      return PIXELS_PER_CM;
    }

    throw new UncheckedException("Unknown ResolutionUnits: " + key);
  }
}
