package com.lannetia.app;

/**
 * A Runnable, so the action-state update can be handed off to run later rather than at once.
 */
final class UpdateActionStatesRunnable implements Runnable {
    private DocumentHolder owner;

    UpdateActionStatesRunnable(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Brings the menus and inspectors up to date with the document once the window is built.
        owner.updateActionStates();
    }
}
