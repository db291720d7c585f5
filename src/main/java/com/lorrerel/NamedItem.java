package com.lorrerel;

/**
 * Anything that exposes a display name.
 */
public interface NamedItem {
  public String getName();
}
