package com.lannetia.app;

/**
 * Hides the sidebar through its menu action, so the menu label follows.
 */
final class HideSidebarRunnable implements Runnable {
    HideSidebarRunnable(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        // The hide action gets a null event, so it must not depend on the event.
        this.owner.actionSet.getHideSidebarAction().actionPerformed(null);
    }

    private DocumentHolder owner;
}
