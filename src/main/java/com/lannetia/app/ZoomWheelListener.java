/*
 * Turns Alt plus the mouse wheel over the canvas into zoom slider steps, and passes every other
 * wheel event on to the canvas's parent.
 */
package com.lannetia.app;

import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;

final class ZoomWheelListener implements MouseWheelListener {
    private DocumentHolder owner;

    ZoomWheelListener(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        // Alt alone with unit scrolling zooms; anything else scrolls the parent.
        if (
            e.getModifiers() == InputEvent.ALT_MASK
            && (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)) {
            // Each notch moves the slider by 10 against the rotation: a rotation of 2 lowers the
            // value by 20, and a rotation of -1 raises it by 10.
            int wheelRotation = e.getWheelRotation();
            JSlider zoomSlider;
            (zoomSlider =
                    owner.getCanvas().getZoomSlider()).setValue(zoomSlider.getValue()
                - 10
                * wheelRotation);
        }
        else
            owner.getCanvas().getParent().dispatchEvent(e);
    }
}
