/*
 * Moves the weight slider as the user types in the weight field.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//default access
final class EdgeWeightDocumentListener implements
		DocumentListener {
	private ClassEditorDialog dialog;
	EdgeWeightDocumentListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}

	private void updateWeightFromText() {
		// Skipped while the dialog itself writes the field; setting the flag here also keeps the
		// slider's update from looping back.
		if (!dialog.updatingWeight) {
			dialog.updatingWeight = true;
			String text = dialog.weightField.getText();
			double weight = 0.0;
			if (text.length() > 0) {
				try {
					weight = Double.parseDouble(text);
					// Out-of-range or unparseable text leaves the slider alone: "1.5" and "abc"
					// change nothing, while "0.25" moves it to 0.25.
					if (weight >= -1 && weight <= 1)
						dialog.getWeightSlider().setScale(weight);
				} catch (NumberFormatException ex) {
				}
			}
			dialog.updatingWeight = false;
		}
	}

	public final void changedUpdate(DocumentEvent e) {
		updateWeightFromText();
	}

	public final void insertUpdate(DocumentEvent e) {
		updateWeightFromText();
	}

	public final void removeUpdate(DocumentEvent e) {
		updateWeightFromText();
	}
}
