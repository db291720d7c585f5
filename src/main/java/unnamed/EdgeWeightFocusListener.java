/*
 * On focus loss, rewrites the weight field from the slider with two decimals, so rejected text
 * such as "1.5" is replaced by the slider's value.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

//Default access
final class EdgeWeightFocusListener implements FocusListener {
	private ClassEditorDialog dialog;
	EdgeWeightFocusListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void focusGained(FocusEvent e) {
	}

	public final void focusLost(FocusEvent e) {
		dialog.updatingWeight = true;
		double scale = dialog.weightSlider.getScale();
		dialog.weightField.setText(String.format("%.2f", scale));
		dialog.updatingWeight = false;
	}
}
