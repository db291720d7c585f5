package unnamed;

import com.lorrerel.app.RichTextUtils;

final class HyperlinkOpener implements Runnable {
	private HyperlinkHandler link;

	HyperlinkOpener(final HyperlinkHandler link_) {
		link = link_;
	}

	@Override
	public final void run() {
		// Opens the link relative to the application's main frame.
		final var parent = link.owner.document.getApplication().getMainFrame();
		RichTextUtils.openLink(parent, link.url);
	}
}
