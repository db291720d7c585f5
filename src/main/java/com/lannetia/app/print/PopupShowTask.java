package com.lannetia.app.print;

import javax.swing.JPopupMenu;

final class PopupShowTask implements Runnable {
	// shows the popup menu when run
	PopupShowTask(PrintPreview p, JPopupMenu m) {
		menu = m;
	}

	private JPopupMenu menu;

	public final void run() {
		menu.setVisible(true);
	}

}
