/*
 * A list whose minimum size is 120 by 480 until set otherwise; setting null brings that default
 * back on the next query.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JList;

final class MinSizeList extends JList {
	
	private Dimension minimumSize;
	
	public MinSizeList(FontListScrollPane pane) {}
	
	@Override
	public final Dimension getMinimumSize() {
		if (this.minimumSize == null) {
			this.minimumSize = new Dimension(120, 480);
		}
		return this.minimumSize;
	}

	@Override
	public final void setMinimumSize(Dimension size) {
		this.minimumSize = size;
	}
}
