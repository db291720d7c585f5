package com.lannetia.app;

/**
 * Runs the main frame's default action with a null event.
 */
final class InvokeActionRunnable implements Runnable {
    InvokeActionRunnable(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.mainFrame.getDefaultAction().actionPerformed(null);
    }

    private DocumentHolder owner;
}
