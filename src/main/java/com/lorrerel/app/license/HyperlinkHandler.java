/*
 * Opens links clicked in the license text in a browser through ApplicationPlatform.browseUrl,
 * passing the link's URL as a string.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.ApplicationPlatform;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener {
	HyperlinkHandler(final LicenseAgreementDialog licenseAgreementDialog) {
	}

	@Override
	public final void hyperlinkUpdate(final HyperlinkEvent e) {
		// Only ACTIVATED, which is a click, opens the browser; ENTERED and EXITED events from
		// hovering are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			final URL url = e.getURL();
			final String urlStr = url.toString();
			ApplicationPlatform.getInstance().browseUrl(urlStr);
		}
	}
}
