/*
 * A single hook for components that can redraw or reload their content on request.
 */
package com.lorrerel.ui;

public interface Refreshable {
  void refresh();
}
