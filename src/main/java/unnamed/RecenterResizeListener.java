/*
 * Recenters the diagram panel on its shape every time the component this listener is registered on
 * is resized.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class RecenterResizeListener extends ComponentAdapter
{
  private DiagramPanel view;

  RecenterResizeListener(DiagramPanel view) { this.view = view; }

  // Component Listener
  @Override
  public final void componentResized(ComponentEvent e)
  {
    view.recenterOnShape();
  }
}
