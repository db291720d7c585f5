package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Mirrors the class editor's edge weight slider in its text field while it is dragged; the weight
 * is written to the class when the edits are committed.
 */
final class WeightSliderListener implements ActionListener {
	private ClassEditorDialog dialog;

	WeightSliderListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// The flag also keeps the field's document listener from feeding the text back.
		if (dialog.updatingWeight) {
			return;
		}
		dialog.updatingWeight = true;
		// Only the text changes; a scale of 0.333 appears as "0.33".
		dialog.getWeightField().setText(String.format("%.2f", dialog.getWeightSlider().getScale()));
		dialog.updatingWeight = false;
	}
}
