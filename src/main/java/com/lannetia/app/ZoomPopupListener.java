/*
 * Opens a window's zoom popup menu at the component that was clicked. It makes that component the
 * menu's invoker and places the menu at the component's origin point. The showing itself is put
 * off to a later turn of the event queue.
 */
package com.lannetia.app;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

final class ZoomPopupListener implements ActionListener {
    private DocumentHolder owner;

    ZoomPopupListener(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JPopupMenu popup = DocumentHolder.getZoomPopupMenu(owner);
        Component clickedComponent = (Component) e.getSource();
        popup.setInvoker(clickedComponent);
        Point2 clickedPoint = GraphicsUtils.componentPoint(clickedComponent, Point2.ZERO);
        // The point from GraphicsUtils holds fractional coordinates, which are cut to whole pixels
        // for setLocation.
        popup.setLocation((int) clickedPoint.x, (int) clickedPoint.y);
        // Showing is queued with invokeLater, so the click that opened the menu finishes being
        // handled first.
        SwingUtilities.invokeLater(new PopupMenuShower(this, popup));
    }
}
