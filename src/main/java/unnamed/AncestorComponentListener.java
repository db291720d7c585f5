/*
 * Keeps the panel's resize listener attached while the panel has an ancestor. When an ancestor is
 * added, the listener is registered on both that ancestor and the panel, and both registrations
 * are dropped on removal, so resizes of either one reach the same listener.
 */
package unnamed;

import java.awt.Container;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorComponentListener implements AncestorListener
{
  private DiagramPanel view;

  AncestorComponentListener(DiagramPanel view) { this.view = view; }

  public final void ancestorAdded(AncestorEvent event)
  {
    Container ancestor = event.getAncestor();
    ancestor.addComponentListener(view.resizeListener);
    view.addComponentListener(view.resizeListener);
  }

  public final void ancestorRemoved(AncestorEvent event)
  {
    Container ancestor = event.getAncestor();
    ancestor.removeComponentListener(view.resizeListener);
    view.removeComponentListener(view.resizeListener);
  }

  public final void ancestorMoved(AncestorEvent event)
  {

  }
}
