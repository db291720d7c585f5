/*
 * Whenever the panel is resized, sets the scroll pane's preferred height to the smaller of the
 * panel's inner height and its content height.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ScrollPaneConstants;

final class InspectorResizeListener extends ComponentAdapter {
	private InspectorPanel owner;

	InspectorResizeListener(InspectorPanel panel) {
		this.owner = panel;
	}

	@Override
	public final void componentResized(ComponentEvent event) {
		Insets insets = this.owner.getInsets();
		int compHeight = this.owner.getHeight() - insets.top - insets.bottom;
		int contentHeight = (int) this.owner.contentBox.getBounds().getHeight();
		int min = Math.min(compHeight, contentHeight);
		this.owner.viewSize.setSize(this.owner.width, min);
		this.owner.scrollPane.setPreferredSize(this.owner.viewSize);
		// Inner height 300 and content 500 give 300 < 500, so the bar shows as needed. Content 200
		// gives 200, so no bar shows.
		this.owner.scrollPane.setVerticalScrollBarPolicy(min < contentHeight ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.owner.validate();
		this.owner.repaint();
	}
}
