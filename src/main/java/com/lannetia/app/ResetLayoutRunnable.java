/*
 * A Runnable that resets the holder's layout through its action set, then resets the canvas view.
 */
package com.lannetia.app;

final class ResetLayoutRunnable implements Runnable {
    ResetLayoutRunnable(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.actionSet.resetLayout();
        this.owner.getCanvas().resetView();
    }

    private DocumentHolder owner;
}
