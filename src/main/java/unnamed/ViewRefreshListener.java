/*
 * Action listener that refreshes the application's display and then its menus whenever it fires.
 */
package unnamed;

import com.lannetia.app.FLApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewRefreshListener implements ActionListener {
	ViewRefreshListener(NoteInspector panel) {
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		FLApplication.refreshDisplay();
		FLApplication.refreshMenus();
	}
}
