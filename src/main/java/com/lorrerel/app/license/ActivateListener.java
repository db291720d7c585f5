/*
 * Handles the OK button of the registration form. It checks the entered name and key, then either
 * registers locally or sends the whole form to an activation server. In the local branch it calls
 * LicenseDialog.activate and hides the form on success. In the extended branch it gathers every
 * form field into a map and hands the map to a new ActivationTask with an ActivationProgress
 * callback. That task is stored in the owner's activation field so Cancel can release it.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AppRes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

final class ActivateListener implements ActionListener {
	private JTextField nameField;
	private JTextField keyField;
	private JComponent[] components;
	private JCheckBox companyBox;
	private JDialog dialog;
	private LicenseDialog owner;

	ActivateListener(LicenseDialog owner, JTextField nameField, JTextField keyField, JComponent[] components, JCheckBox companyBox, JDialog dialog) {
		this.owner = owner;
		this.nameField = nameField;
		this.keyField = keyField;
		this.components = components;
		this.companyBox = companyBox;
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		String name;
		String key;
		if (this.owner.extendedMode) {
			HashMap params = new HashMap();
			name = this.nameField.getText().trim();
			key = this.keyField.getText().trim();
			String company = ((JTextField) this.components[0]).getText().trim();
			String registeredOwner;
			// The company text is used only when the company box is ticked. An empty name is
			// rejected first, so the owner check below can fail only when the box is ticked and
			// the company field is blank.
			registeredOwner = this.companyBox.isSelected() ? company : name;
			if (key.length() == 0 || name.length() == 0) {
				// Message type 0 is JOptionPane's error icon; returning leaves the form open for
				// correction.
				JOptionPane.showMessageDialog(this.dialog, AppRes.instance.getString("app.missing.registration.info"), AppRes.instance.getString("app.registration.error"), 0);
				return;
			}

			if (registeredOwner.length() == 0) {
				JOptionPane.showMessageDialog(this.dialog, AppRes.instance.getString("app.missing.registration.company"), AppRes.instance.getString("app.registration.error"), 0);
				return;
			}

			params.put("name", name);
			params.put("key", key);
			params.put("owner", registeredOwner);

			// Walks the ten parallel field slots. Type 0 is a text field, 2 a combo box and 1 a
			// checkbox, and each is read with the matching cast.
			for (int index = 0; index < 10; ++index) {
				if (LicenseDialog.fieldTypes[index] == 0) {
					params.put(LicenseDialog.fieldNames[index], ((JTextField) this.components[index]).getText().trim());
				} else if (LicenseDialog.fieldTypes[index] == 2) {
					Object selected;
					if ((selected = ((JComboBox) this.components[index]).getSelectedItem()) instanceof ChoiceItem) {
						// The placeholder item carries an empty value, so a combo left at its
						// placeholder adds no parameter.
						if (((ChoiceItem) selected).value.length() > 0) {
							params.put(LicenseDialog.fieldNames[index], ((ChoiceItem) selected).value);
						}
					} else if (!(selected instanceof JSeparator)) {
						String text;
						if ((text = selected.toString()).length() > LicenseDialog.fieldMaxLengths[index]) {
							text = text.substring(0, LicenseDialog.fieldMaxLengths[index]);
						}

						params.put(LicenseDialog.fieldNames[index], text);
					}
				} else if (LicenseDialog.fieldTypes[index] == 1) {
					params.put(LicenseDialog.fieldNames[index], ((JCheckBox) this.components[index]).isSelected() ? "Y" : "N");
				}
			}

			JButton okButton = (JButton) event.getSource();
			ActivationProgress progress = new ActivationProgress(this.owner, this.dialog, okButton);
			ActivationTask task = new ActivationTask(this.owner, progress);
			// Stored before sending so CancelListener can find and release the task while the
			// request runs.
			this.owner.activation = task;
			if (!this.owner.activation.sendRequest(params)) {
				this.owner.showError(AppRes.instance.getString("app.activation.no.server"));
				this.owner.activation = null;
				return;
			}

			// The wait cursor and disabled OK button are applied only once the request has
			// started; the callback later undoes them.
			progress.showBusy();
		} else {
			LicenseStatus status;
			// The two-argument activate uses the key as the activation code and shows any error
			// itself, so a failure simply leaves the form open.
			if ((status = this.owner.activate(name = this.nameField.getText().trim(), key = this.keyField.getText().trim())) == LicenseStatus.valid) {
				this.dialog.setVisible(false);
			}
		}

	}
}
