/*
 * Makes the given popup menu visible when run. showInsertMenu queues it with invokeLater.
 */
package unnamed;

import javax.swing.JPopupMenu;

final class PopupShowTask implements Runnable {
	private JPopupMenu menu;

	PopupShowTask(DocumentInspector inspector, JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		this.menu.setVisible(true);
	}
}
