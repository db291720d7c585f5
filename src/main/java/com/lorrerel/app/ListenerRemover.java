package com.lorrerel.app;

/**
 * Runs as a shutdown hook and unregisters the guard's activation listener from the single-instance
 * service.
 */
final class ListenerRemover implements Runnable {
	/**
	 * Constructor
	 * 
	 * @param owner
	 *            the owning SingleInstanceGuard
	 */
	ListenerRemover(SingleInstanceGuard owner) {
		manager = owner;
	}

	/**
	 * Removes the activation listener when the VM exits.
	 */
	public final void run() {
		manager.service.removeSingleInstanceListener(manager.listener);
	}

	private SingleInstanceGuard manager;
}
