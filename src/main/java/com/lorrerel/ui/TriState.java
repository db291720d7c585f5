/*
 * Check states; PARTIAL is drawn as a filled box by TriStateCheckBox.
 */
package com.lorrerel.ui;

public enum TriState {
  CHECKED,
  UNCHECKED,
  PARTIAL
}
