/*
 * Resizes a font list scroll pane so it fills the height of its parent panel below its own top,
 * cut down to a whole number of list cells.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

final class ListHeightFitter implements Runnable {

	private FontListScrollPane list;

	ListHeightFitter(FontListScrollPane list) {
		this.list = list;
	}

	@Override
	public final void run() {
		final int cellHeight = this.list.getList().getFixedCellHeight();
		Rectangle bounds = this.list.getBounds();
		JPanel panel = (JPanel) this.list.getParent();
		Insets listInsets = this.list.getBorder().getBorderInsets(this.list);
		Insets panelInsets = panel.getBorder().getBorderInsets(panel);
		// round the available height down to a whole number of cells
		int height = panel.getBounds().height - panelInsets.top - panelInsets.bottom - bounds.y;
		// Example: a parent 200 high with top and bottom insets of 5, and the list at y 10, leaves
		// 180; cells of 16 fit 11 times, giving 176, and list insets of 2 and 2 make 180. This
		// needs a nonzero fixed cell height and borders on both components.
		height /= cellHeight;
		height *= cellHeight;
		height = height + listInsets.top + listInsets.bottom;
		this.list.setBounds(bounds.x, bounds.y, bounds.width, height);
		this.list.setPreferredSize(new Dimension(bounds.width, height));
	}
}
