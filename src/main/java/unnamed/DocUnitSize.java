/*
 * Lists the document size units. Each one pairs a display name read from the application resources
 * with a primary key and an alternate key; getKey returns the primary key, and fromKey maps either
 * key back to its constant.
 */
package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.UncheckedException;
import com.lannetia.app.FLRes;

/**
 * The unit size of a document.
 */
public enum DocUnitSize implements NamedItem {
  PIXELS("fl.units.pixels", "resolution.units.pixels"),
  INCHES("fl.units.inches", "resolution.units.inches"),
  CM("fl.units.cm", "resolution.units.cm"),
  PERCENT("fl.units.percent", "resolution.units.percent");

  private final String displayName;
  private final String key;
  private final String alternateKey;

  private DocUnitSize(final String id, final String alternateId) {
    // Looked up once, when the enum class is initialized, and toString returns that same string
    // from then on.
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
   * Both keys are accepted, so "resolution.units.cm" and "fl.units.cm" both give CM. Any other
   * string throws, and a null key fails on the first equals call.
   */
  public static DocUnitSize fromKey(final String key) {
    if (key.equals(PIXELS.key) || key.equals(PIXELS.alternateKey)) {
      return PIXELS;
    } else if (key.equals(INCHES.key) || key.equals(INCHES.alternateKey)) {
      return INCHES;
    } else if (key.equals(CM.key) || key.equals(CM.alternateKey)) {
      return CM;
    } else if (key.equals(PERCENT.key) || key.equals(PERCENT.alternateKey)) {
      return PERCENT;
    }

    throw new UncheckedException("Unknown DocUnitSize: " + key);
  }
}
