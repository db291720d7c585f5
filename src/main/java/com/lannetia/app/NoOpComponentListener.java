/*
 * Component listener that ignores shown and moved events, as ComponentAdapter already does for its
 * other callbacks.
 */
package com.lannetia.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class NoOpComponentListener extends ComponentAdapter {
  @Override
  public final void componentShown(ComponentEvent e) {
  }

  @Override
  public final void componentMoved(ComponentEvent e) {
  }
}
