/*
 * Mouse listener that requests keyboard focus for the diagram panel whenever a mouse button is
 * pressed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusOnPressListener extends MouseAdapter {
  private DiagramPanel owner;

  FocusOnPressListener(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    this.owner.requestFocusInWindow();
  }
}
