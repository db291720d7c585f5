/*
 * Ancestor listener whose three callbacks do nothing; InlineEditTask attaches one to the editor
 * pane.
 */
package com.lannetia.app;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class NoOpAncestorListener implements AncestorListener {
  @Override
  public final void ancestorAdded(AncestorEvent event) {
  }

  @Override
  public final void ancestorRemoved(AncestorEvent event) {
  }

  @Override
  public final void ancestorMoved(AncestorEvent event) {
  }
}
