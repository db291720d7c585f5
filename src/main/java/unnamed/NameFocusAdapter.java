/*
 * Commits the name field when it loses focus, so a rename takes effect without pressing Enter.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class NameFocusAdapter extends FocusAdapter {
	private ClassEditorDialog dialog;
	NameFocusAdapter(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	public final void focusLost(FocusEvent e) {
		dialog.commitName();
	}
};
