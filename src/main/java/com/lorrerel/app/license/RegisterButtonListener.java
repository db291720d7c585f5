/*
 * Handles a registration button. When the License has no RegistrationHandler, or the handler
 * cannot register in-app, it opens License.name as a URL in the browser. Otherwise it asks the
 * handler to show its registration dialog.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.ApplicationPlatform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class RegisterButtonListener implements ActionListener {
	private License manager;
	private JDialog dialog;

	RegisterButtonListener(final License manager, final JDialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if ((manager.listener == null) || !manager.listener.canRegister()) {
			String url = this.manager.name;
			if (manager.listener != null) {
				final String s = manager.listener.appendParameters(url);
				// The handler's result replaces the URL only when the base name is non-null; with
				// a null name, null is passed to browseUrl.
				if (url != null)
					url = s;
			}

			ApplicationPlatform.getInstance().browseUrl(url);
		} else {
			manager.listener.showRegistration(dialog, manager);
		}
	}
}
