/*
 * Shows an in-app registration dialog through KSABridge, giving it stored credentials and extra
 * parameters, and can also append those parameters to a registration URL. Callers set credentials
 * and parameters first. showRegistration then remembers the dialog and License, so that a later
 * commitRegistration can hand the entered name and key to License.applyRegistration. In-app
 * registration is offered only when the platform uses a native menu bar or runs full screen.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.license.ksa.KSABridge;
import com.lorrerel.ui.ApplicationPlatform;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JDialog;

public class KSARegistrationModule implements RegistrationHandler {
	private String key;
	private String name;
	private License manager;
	private JDialog dialog;

	public KSARegistrationModule() {
	}

	public final void setCredentials(final String name, final String key) {
		this.name = name;
		this.key = key;
	}

	private HashMap parameters;

	public final void setParameters(final HashMap parameters) {
		this.parameters = parameters;
	}

	/**
	 * Depends on showRegistration having run first; before that manager is null and this call
	 * throws NullPointerException.
	 */
	public void commitRegistration(final String name, final String key) {
		manager.applyRegistration(dialog, name, key);
	}

	@Override
	public boolean showRegistration(final JDialog dialog, final License manager) {
		this.dialog = dialog;
		this.manager = manager;

		final KSABridge ksa = new KSABridge();
		String[] ps = null;
		if (this.parameters != null) {
			// Keys and values are flattened into one array of alternating entries, e.g. {a=1, b=2}
			// becomes [a, 1, b, 2] in HashMap iteration order; without parameters ps stays null.
			ps = new String[2 * this.parameters.size()];
			int i = 0;
			final Iterator ki = this.parameters.keySet().iterator();
			while (ki.hasNext()) {
				final String k = (String) ki.next();
				final String v = (String) this.parameters.get(k);
				ps[i++] = k;
				ps[i++] = v;
			}
		}

		return ksa.showKSA(this, this.name, this.key, ps);
	}

	@Override
	public final boolean canRegister() {
		return ApplicationPlatform.getInstance().isNativeMenuBar() || ApplicationPlatform.getInstance().isFullScreen();
	}

	@Override
	public final String appendParameters(final String url) {
		if (this.parameters == null) {
			return url;
		}
		final StringBuffer sb = new StringBuffer(url);
		// Each pair starts with & if the URL already has a query, otherwise with ?; e.g. buy with
		// {a=1, b=2} gives buy?a=1&b=2, and buy?x=0 gives buy?x=0&a=1&b=2, with pair order
		// following the HashMap.
		boolean haveSomeParams = url.indexOf('?') != -1;

		final Iterator it = this.parameters.keySet().iterator();
		while (it.hasNext()) {
			final String k = (String) it.next();

			sb.append(haveSomeParams ? "&" : "?");
			sb.append(k);
			sb.append("=");
			sb.append((String) this.parameters.get(k));

			haveSomeParams = true;
		}

		return sb.toString();
	}
}
