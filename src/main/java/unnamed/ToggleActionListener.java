/*
 * When the row's button is pressed, switches the row between open and closed by asking the row's
 * container to change its state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
	
	private InspectorRow row;
	
	ToggleActionListener(InspectorRow row) {
		this.row = row;
	}
	
	// switches a closed row open, any other row closed
	@Override
	public final void actionPerformed(ActionEvent event) {
		int state;
		if (this.row.state == 1) {
			state = 0;
		} else {
			state = 1;
		}		
		// Calls setRowState directly, which also sets row.state; the row's container must be set.
		this.row.container.setRowState(this.row, state);
	}
}
