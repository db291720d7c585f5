/*
 * Runnable queued by HyperlinkHandler; it opens the handler's URL with the owning document's
 * holder as the parent.
 */
package unnamed;

import com.lorrerel.app.RichTextUtils;

final class HyperlinkOpener implements Runnable {
	private HyperlinkHandler link;

	HyperlinkOpener(final HyperlinkHandler link) {
		this.link = link;
	}

	@Override
	public final void run() {
		// Opens the link from the document's window.
		final var parent = link.owner.document.getView().getDocumentHolder();
		RichTextUtils.openLink(parent, link.url);
	}
}
