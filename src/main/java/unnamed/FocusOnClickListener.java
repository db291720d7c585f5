/*
 * Gives the canvas keyboard focus whenever it is clicked, so the key listeners registered on it
 * receive typing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusOnClickListener extends MouseAdapter {
  private ZoomableCanvas canvas;

  FocusOnClickListener(ZoomableCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public final void mouseClicked(MouseEvent event) {
    canvas.requestFocusInWindow();
  }
}
