package com.lorrerel.app;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a link of a text pane when it is clicked, through the document the pane belongs to.
 */
final class LinkClickListener implements HyperlinkListener
{
	private final DocumentWindow window;

	LinkClickListener(final DocumentWindow window)
	{
		this.window = window;
	}

	@Override
	public final void hyperlinkUpdate(final HyperlinkEvent e)
	{
		// Only clicks count: entered and exited events are ignored, and so are links whose href
		// gives no URL.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
			RichTextUtils.openLink(this.window, e.getURL());
		}
	}
}
