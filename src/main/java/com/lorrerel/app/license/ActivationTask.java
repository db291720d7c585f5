/*
 * Runs one activation round trip. sendRequest builds a query from the form map, opens a URL
 * connection and starts a thread on this task; run then parses the XML reply. A reply with owner
 * and activate elements goes to LicenseDialog.activate, and an error element is shown as text.
 * Anything else, including a parse or I/O failure, shows the no-server message. Every path ends by
 * clearing the dialog's activation field, which is also all that release does.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AppRes;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.XmlUtils;

final class ActivationTask implements Runnable {
	private ActivationCallback callback;
	private Thread thread;
	private URLConnection connection;
	private LicenseDialog owner;

	ActivationTask(LicenseDialog owner, ActivationCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public final void run() {
		try {
			String registeredOwner = null;
			Document document;
			NodeList nodes;
			// Only the first element of each tag is read. A missing tag leaves its variable null,
			// and the license text may still be null when it is passed on.
			if ((nodes = (document = XmlUtils.parseXml((FilterInputStream) this.connection.getContent())).getElementsByTagName("owner")) != null && nodes.getLength() > 0) {
				Node node = nodes.item(0);
				registeredOwner = node.getTextContent().trim();
			}

			String license = null;
			if ((nodes = document.getElementsByTagName("license")) != null && nodes.getLength() > 0) {
				Node node = nodes.item(0);
				license = node.getTextContent().trim();
			}

			String activationCode = null;
			if ((nodes = document.getElementsByTagName("activate")) != null && nodes.getLength() > 0) {
				Node node = nodes.item(0);
				activationCode = node.getTextContent().trim();
			}

			if (this.callback != null) {
				// finish hides the form on a valid license. Any other status restores the idle
				// state so the user can retry, with the message already set by activate.
				if (registeredOwner != null && activationCode != null) {
					LicenseStatus status;
					if ((status = this.owner.activate(registeredOwner, license, activationCode)) == LicenseStatus.valid) {
						this.callback.finish();
					} else {
						this.callback.showIdle();
					}

					this.owner.activation = null;
					return;
				}

				String errorText;
				if ((errorText = (nodes = document.getElementsByTagName("error")) != null && nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null) != null) {
					this.owner.showError(errorText);
					this.callback.showIdle();
					this.owner.activation = null;
					return;
				}
			}
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		}

		// Fallback for a parse or I/O failure, or for a reply that lacks both owner and activate
		// data and has no error text.
		if (this.callback != null) {
			this.owner.showError(AppRes.instance.getString("app.activation.no.server"));
			this.callback.showIdle();
		}

		this.owner.activation = null;
	}

	final boolean sendRequest(HashMap params) {
		boolean started = false;
		this.owner.manager.getListener();

		try {
			StringBuffer query = new StringBuffer();
			Iterator keys = params.keySet().iterator();

			// Empty values are skipped and the rest are URL-encoded as UTF-8, so the name "Ann
			// Lee" becomes &name=Ann+Lee. HashMap iteration makes the parameter order unspecified.
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value;
				if ((value = (String) params.get(key)).length() > 0) {
					query.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			}

			String address = ((URL) null).toString() + "?product=" + this.owner.manager.getLicenseType() + query.toString();
			URL url = new URL(address);
			this.connection = url.openConnection();
			// connect runs on the calling thread before the worker starts. A connection failure is
			// therefore caught here and reported as false, not through the callback.
			this.connection.connect();
			this.thread = new Thread(this);
			this.thread.start();
			started = true;
		} catch (Exception e) {
		}

		return started;
	}

	final void release() {
		this.owner.activation = null;
	}
}
