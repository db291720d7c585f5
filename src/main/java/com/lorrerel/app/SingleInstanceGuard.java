/*
 * Under Java Web Start, registers with the JNLP single-instance service so that later launches
 * pass their arguments to the running application through ActivationListener, and adds a shutdown
 * hook that unregisters the listener through ListenerRemover.
 */
package com.lorrerel.app;

import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceListener;
import javax.jnlp.SingleInstanceService;
import javax.jnlp.UnavailableServiceException;

public class SingleInstanceGuard {

	public SingleInstanceGuard() {
	}

	public static void install(AbstractApplication app) {
		if (AbstractApplication.isWebStart()) {
			new SingleInstanceGuard(app);
		}
	}

	private SingleInstanceGuard(AbstractApplication app) {
		try {
			this.application = app;

			// If the service is unavailable, the lookup throws, the stack trace is printed and
			// neither the listener nor the hook is installed.
			service = (SingleInstanceService) ServiceManager
					.lookup(SingleInstanceService.class.getName());
			listener = new ActivationListener(this);
			service.addSingleInstanceListener(listener);
			ListenerRemover remover = new ListenerRemover(this);
			Thread removalThread = new Thread(remover);
			Runtime.getRuntime().addShutdownHook(removalThread);
		} catch (UnavailableServiceException e) {
			e.printStackTrace();
		}
	}

	AbstractApplication application;
	SingleInstanceService service;
	SingleInstanceListener listener;

}
