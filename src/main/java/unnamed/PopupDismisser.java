/*
 * Closes an open popup layer when the user clicks outside it or a window loses focus. install
 * registers the one shared instance for toolkit mouse and window events, records the layer and
 * gives the layer this instance as its dismiss action. The first dismissal calls dismiss(true),
 * forgets the layer and unregisters, so each install covers one popup. refresh unregisters without
 * touching the layer. Shared state is guarded by the instance's monitor.
 */
package unnamed;

import com.lorrerel.ui.PopupLayer;
import com.lorrerel.ui.Refreshable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.security.AccessController;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class PopupDismisser
  implements Refreshable, AWTEventListener
{
  private static PopupDismisser instance = new PopupDismisser();
  private PopupLayer popupFilter;

  private PopupDismisser()
  {
  }

  public static void install(PopupLayer popupLayer)
  {
    synchronized (instance)
    {
      PopupDismisser dismisser = instance;
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      AccessController.doPrivileged(new AddListenerAction(dismisser, toolkit));
      instance.popupFilter = popupLayer;
      popupLayer.setDismissAction(instance);
    }
  }

  // removes this listener from the toolkit
  private void unregister()
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    AccessController.doPrivileged(new RemoveListenerAction(this, toolkit));
  }

  @Override
  public final void eventDispatched(AWTEvent awtEvent)
  {
    synchronized (this)
    {
      // While a layer is present and PopupLayer reports suppression, every event is ignored.
      if ((popupFilter != null) && (PopupLayer.isSuppressed()))
      {
        return;
      }
    }
    Component component;
    Point point;
    JMenu menu;
    switch (awtEvent.getID())
    {
      case WindowEvent.WINDOW_CLOSING:
      case WindowEvent.WINDOW_CLOSED:
      case WindowEvent.WINDOW_DEACTIVATED:
      case WindowEvent.WINDOW_LOST_FOCUS:
        // Dialog windows are exempt, so a dialog closing or losing focus leaves the popup open.
        if (! (awtEvent.getSource() instanceof JDialog))
          dismissPopups();
        break;
      case MouseEvent.MOUSE_PRESSED:
        component = (Component) awtEvent.getSource();
        // Presses on popup controls, presses inside the layer and presses on a JMenu do not
        // dismiss; a JMenu's release is handled below.
        if (isPopupControl(component))
          return;
        if ((! isDismissExempt(component)) && (! (component instanceof JMenu)))
          dismissPopups();
        return;
      case MouseEvent.MOUSE_RELEASED:
        if ((component = (Component) awtEvent.getSource()) instanceof JMenu)
        {
          point = ((MouseEvent) awtEvent).getPoint();
          JPopupMenu popupMenu = (menu = (JMenu) component).getPopupMenu();
          // The release point is converted into the popup menu's coordinates; a release inside
          // that popup on anything but a popup control dismisses.
          point = SwingUtilities.convertPoint(component, point, popupMenu);
          if ((popupMenu.contains(point)) && (! isPopupControl(popupMenu.getComponentAt(point))))
            dismissPopups();
          return;
        }
        if ((! isDismissExempt(component)) && (! isPopupControl(component)))
          dismissPopups();
        break;
      default:
      	break;
    }
  }

  private boolean isPopupControl(Component component)
  {
    synchronized (this)
    {
      if (popupFilter == null)
        return false;
      AbstractButton abstractButton;
      if ((component instanceof AbstractButton))
      {
      	abstractButton = (AbstractButton) component;
        // A button counts as a popup control when the layer accepts its action. Otherwise the
        // component's class is checked against the layer's excluded classes, and null gives false.
        if ((popupFilter.acceptsAction(abstractButton.getAction())) || (popupFilter.acceptsAction(abstractButton.getAction())))
          return true;
      }
      return (component != null) && (popupFilter.isExcludedClass(component.getClass()));
    }
  }

  private boolean isDismissExempt(Component component)
  {
    synchronized (this)
    {
      return (popupFilter != null) && (popupFilter.isWithin(component));
    }
  }

  private void dismissPopups()
  {
    synchronized (this)
    {
      if (popupFilter != null)
        popupFilter.dismiss(true);
      // With the filter cleared, later checks return false until the next install.
      popupFilter = null;
    }
    unregister();
  }

  @Override
  public final void refresh()
  {
    unregister();
  }
}
