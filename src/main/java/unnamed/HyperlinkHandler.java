/*
 * Tool that LabeledNodeShape.create returns for a press on a label: execute sets the view's cursor
 * and, when a URL was supplied, opens it later on the event dispatch thread through
 * HyperlinkOpener.
 */
package unnamed;

import java.awt.Cursor;
import java.net.URL;

import javax.swing.SwingUtilities;

final class HyperlinkHandler extends AxisConstrainedTool {
	final LabeledNodeShape owner;
	URL url;

	public HyperlinkHandler(final LabeledNodeShape badge, final EventDispatcher dispatcher, final boolean openLinks,
			final boolean vertical, final URL link) {
		super(dispatcher, openLinks, vertical);
		owner = badge;
		url = link;
	}

	@Override
	public final void execute() {
		// The hand cursor is used when the inherited horizontal flag is set, and the default
		// cursor otherwise.
		owner.view.setCursor(horizontal ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());

		if (url != null) {
			SwingUtilities.invokeLater(new HyperlinkOpener(this));
		}
	}
}
