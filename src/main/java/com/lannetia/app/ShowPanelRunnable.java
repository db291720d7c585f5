/*
 * A Runnable that shows the document holder's frame when run.
 */
package com.lannetia.app;

final class ShowPanelRunnable implements Runnable {
    ShowPanelRunnable(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.getFrame().setVisible(true);
    }

    private DocumentHolder owner;
}
