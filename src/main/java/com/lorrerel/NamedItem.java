package com.lorrerel;

/**
 * Anything that exposes a display name.
 */
public interface NamedItem {
  /**
   * The stable name, the same as getKey; an implementation gives one of the two.
   */
  public default String getName() {
    return getKey();
  }

  public default String getKey() {
    return getName();
  }
}
