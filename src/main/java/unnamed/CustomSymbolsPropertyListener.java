/*
 * When the undo support reports a change, the active editor reloads its values, plus its color,
 * symbol and edge weight where it has them, and the preview is repainted; nothing happens while no
 * node is editable.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class CustomSymbolsPropertyListener implements
		PropertyChangeListener {
	private ClassEditorDialog dialog;
	CustomSymbolsPropertyListener(ClassEditorDialog dialog) {
		this.dialog=dialog;
	}
	public final void propertyChange(PropertyChangeEvent e) {
		if (dialog.currentEditor != null) {

			dialog.currentEditor.refresh();
			if (dialog.currentEditor.hasColor()) {
				dialog.currentEditor.refreshColor();
			}
			if (dialog.currentEditor.hasSymbol()) {
				dialog.currentEditor.refreshSymbol();
			}
			if (dialog.currentEditor.hasEdgeWeight()) {
				dialog.currentEditor.refreshEdgeWeight();
			}
			// update the preview
			dialog.refreshPreview();
		}
	}
}
