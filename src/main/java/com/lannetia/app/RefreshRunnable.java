package com.lannetia.app;

final class RefreshRunnable implements Runnable {
    private DocumentHolder owner;

    RefreshRunnable(DocumentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs a refresh with the flag set to true.
        owner.refresher.refresh(true);
    }
}
