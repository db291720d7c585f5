/*
 * Opens a clicked link from the credits page in the platform browser.
 */
package com.lorrerel.app;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.lorrerel.ui.ApplicationPlatform;

final class HyperlinkOpener implements HyperlinkListener
{
	HyperlinkOpener(CreditsDialog owner)
	{
	}

	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only activation counts; ENTERED and EXITED events from hovering are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String url = e.getURL().toString();
			ApplicationPlatform.getInstance().browseUrl(url);
		}
	}
}
