package com.lorrerel.app;

import javax.jnlp.SingleInstanceListener;

/**
 * Passes the arguments of each later launch to the application that is already running, reached
 * through the owning guard.
 */
final class ActivationListener implements SingleInstanceListener {
	/**
	 * Constructor
	 * 
	 * @param owner
	 *            the owning SingleInstanceGuard
	 */
	ActivationListener(SingleInstanceGuard owner) {
		manager = owner;
	}

	/**
	 * A new instance was launched while one instance was already running, so
	 * pass its arguments to the application's processArguments.
	 */
	public final void newActivation(String[] args) {
		manager.application.processArguments(args);
	}

	private SingleInstanceGuard manager;
}
