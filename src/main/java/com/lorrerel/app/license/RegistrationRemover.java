/*
 * Asks a registration server to remove a registration and handles the XML reply on a worker
 * thread. run reads the reply from the stored connection. If the reply has an action element, run
 * clears the local license and tells the callback to finish. An error element, a parse or I/O
 * failure, or a reply with neither element shows a message, and choosing OK there still clears the
 * local license. The handled outcomes of run, and cancel too, end by calling License.resetRemoval.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AppRes;

import java.awt.Window;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.XmlUtils;

final class RegistrationRemover implements Runnable {
	private URLConnection c;
	private Thread worker;
	private Window owner;
	private ActivationCallback callback;

	private License manager;

	RegistrationRemover(final License manager, final ActivationCallback callback, final Window owner) {
		this.manager = manager;
		this.callback = callback;
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			final FilterInputStream in = (FilterInputStream) c.getContent();

			final Document doc = XmlUtils.parseXml(in);

			final NodeList actions = doc.getElementsByTagName("action");
			// Holds the trimmed text of the first action element, or null when the reply has none;
			// the element's presence alone counts as success, whatever its text says.
			final String action = ((actions != null) && (actions.getLength() > 0)) ? actions.item(0).getTextContent().trim() : null;

			// A null callback, as left by cancel, skips all UI and license changes, so run only
			// reaches resetRemoval.
			if (callback != null) {
				if (action != null) {
					manager.clearLicense();
					callback.finish();
					License.resetRemoval(manager, null);
					return;
				}

				final NodeList errors = doc.getElementsByTagName("error");
				final String errorMessage = ((errors != null) && (errors.getLength() > 0)) ? errors.item(0).getTextContent().trim() : null;

				if (errorMessage != null) {
					callback.showIdle();
					// resetRemoval is called before the blocking confirm dialog, so it does not
					// wait on the user's choice; OK then clears the local license anyway.
					License.resetRemoval(manager, null);

					final int n = JOptionPane.showConfirmDialog(owner, errorMessage, "", JOptionPane.OK_CANCEL_OPTION);
					if (n == JOptionPane.OK_OPTION) {
						manager.clearLicense();
					}
					return;
				}

			}
		} catch (final ParserConfigurationException ex) {
		} catch (final SAXException ex) {
		} catch (final IOException ex) {
		}

		// Reached on a parse or I/O failure, or on a reply with neither element; the user can
		// still clear the local license by choosing OK.
		if (callback != null) {
			callback.showIdle();
			final int n = JOptionPane.showConfirmDialog(owner, AppRes.instance.getString("app.unable.to.remove.reg.from.server"), "", JOptionPane.OK_CANCEL_OPTION);
			if (n == JOptionPane.OK_OPTION) {
				manager.clearLicense();
			}
		}

		License.resetRemoval(manager, null);
	}

	final boolean removeRegistration(final String key, final String name) {
		boolean success = false;
		try {
			manager.getRegistrationServerUrl();
			final URL url;
			// the server URL is null here, so building the request fails and false is returned
			url = new URL(((URL) null).toString() + "?remove=" + name + "&key=" + key);
			try {
				c = url.openConnection();
				c.connect();

				worker = new Thread(this);
				worker.start();

				success = true;
			} catch (final Exception ex) {
			}
		} catch (final Exception ex) {
		}

		return success;
	}

	/**
	 * Puts the callback into its idle state and drops it, so a reply that run checks after this
	 * changes neither the UI nor the license.
	 */
	final void cancel() {
		if (callback != null) {
			callback.showIdle();
			callback = null;
		}

		License.resetRemoval(manager, null);
	}

}
