/*
 * Makes the given popup menu visible when run, so showing it can be queued as a Runnable.
 */
package com.lannetia.app;

import javax.swing.JPopupMenu;

final class PopupMenuShower implements Runnable {
    private JPopupMenu menu;

    PopupMenuShower(
        final ZoomPopupListener listener, final JPopupMenu menu) {
        this.menu = menu; 
    }

    @Override
    public final void run() {
        menu.setVisible(true);
    }
}
