/*
 * Shows the current license state and offers buttons to enter, remove or buy a registration. The
 * constructor lays out a headline, a description and a read-only details area from the License
 * manager. updateStatus refills them whenever refresh runs after a registration or removal.
 * showRegistrationDialog builds a separate form whose OK and Cancel listeners call back into
 * activate, showError and the activation field, the state shared with ActivateListener,
 * ActivationTask and CancelListener. The index-aligned field tables drive both the form layout and
 * the parameters that ActivateListener sends.
 */
package com.lorrerel.app.license;

import com.lorrerel.FLResources;
import com.lorrerel.TextUtil;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.StatesRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.FormPanel;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class LicenseDialog extends JDialog {
	final License manager;
	private final RegistrationHandler info;
	/**
	 * Set once in the constructor. It chooses the long form, with address fields and server
	 * activation, over the two-field local form.
	 */
	final boolean extendedMode;

	private JLabel headlineLabel;
	private JLabel descriptionLabel;
	/**
	 * Created by showRegistrationDialog and null until then, so showError does nothing before a
	 * form exists.
	 */
	JLabel errorLabel;
	private JTextArea detailsArea;
	JButton enterButton;
	JButton removeButton;
	JButton actionButton;
	JButton closeButton;

	/**
	 * The four field tables are parallel and indexed 0 to 9. They hold, in order, the label's
	 * resource key, the request parameter name, the widget kind and the length limit.
	 */
	static final String[] fieldKeys = { "app.company", "app.street.address1", "app.street.address2", "app.city", "app.state.province", "app.zip.postal.code", "app.country", "app.phone", "app.email.address", "app.newsletter" };
	static final String[] fieldNames = { "company", "adr1", "adr2", "city", "state", "zip", "country", "phone", "email", "news" };
	/**
	 * 0 is a text field, 1 a checkbox and 2 a combo box; ActivateListener casts each component by
	 * this code.
	 */
	static final int[] fieldTypes = { 0, 0, 0, 0, 2, 0, 2, 0, 0, 1 };
	/**
	 * Text-field limits feed LimitedDocument, and the state combo's 255 truncates typed text. The
	 * 0 entries sit at the country combo and the newsletter checkbox.
	 */
	static final int[] fieldMaxLengths = { 255, 255, 255, 255, 255, 16, 0, 255, 255, 0 };

	/**
	 * Non-null while a server activation is pending. ActivateListener sets it; ActivationTask,
	 * release or a failed send clears it.
	 */
	ActivationTask activation;

	/**
	 * Static, so each combo is built once and shared by every form that any instance opens.
	 */
	private static JComboBox countryCombo;
	private static JComboBox stateCombo;

	LicenseDialog(Frame owner, boolean modal, License manager, Icon icon) {
		super(owner, modal);
		this.manager = manager;
		this.info = this.manager != null ? this.manager.getListener() : null;
		if (this.info != null) {
			RegistrationHandler handler = this.info;
		}
		this.extendedMode = false;

		LicenseDialog dialog = this;

		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The content gets a 16-pixel empty border and 8-pixel gaps; the optional icon sits at the
		// leading edge, aligned to the top.
		dialog.getContentPane().setLayout(new BorderLayout(8, 8));
		int inset = 16;
		FrameRate.addEmptyBorder((JComponent) dialog.getContentPane(), inset);
		JLabel iconLabel;
		if (icon != null) {
			iconLabel = new JLabel(icon);
			iconLabel.setVerticalAlignment(1);
			dialog.add(iconLabel, "Before");
		}

		Box content;
		content = new Box(1);
		dialog.headlineLabel = new JLabel();
		// deriveFont(1) applies Font.BOLD to the headline.
		dialog.headlineLabel.setFont(dialog.headlineLabel.getFont().deriveFont(1));
		inset = 8;
		FrameRate.addEmptyBorder(dialog.headlineLabel, 0, 0, inset, 0);
		UiUtils.addToBox(content, dialog.headlineLabel);
		dialog.descriptionLabel = new JLabel();
		inset = 8;
		FrameRate.addEmptyBorder(dialog.descriptionLabel, 0, 0, inset, 0);
		UiUtils.addToBox(content, dialog.descriptionLabel);

		// Extended mode needs a third row for the license-key line that updateStatus adds.
		dialog.detailsArea = new JTextArea(dialog.extendedMode ? 3 : 2, 15);
		dialog.detailsArea.setEditable(false);
		FrameRate.addBorder(dialog.detailsArea, UIManager.getBorder("TextField.border"));
		dialog.detailsArea.setEditable(false);
		dialog.detailsArea.setWrapStyleWord(true);
		UiUtils.addToBox(content, dialog.detailsArea);

		Box buttonBox = new Box(0);
		dialog.removeButton = new JButton(AppRes.instance.getString("app.remove.registration"));
		// Remove is enabled only while a license is in place; updateStatus keeps this in sync
		// later.
		dialog.removeButton.setEnabled(dialog.manager.isLicensed());
		RemoveLicenseListener removeListener = new RemoveLicenseListener(dialog);
		dialog.removeButton.addActionListener(removeListener);
		buttonBox.add(dialog.removeButton);
		dialog.enterButton = new JButton(AppRes.instance.getString("app.enter.registration"));
		EnterKeyListener enterListener = new EnterKeyListener(dialog);
		dialog.enterButton.addActionListener(enterListener);
		buttonBox.add(dialog.enterButton);
		FocusEnterButtonTask focusTask;
		// Queued so the focus request runs after the constructor has finished building and packing
		// the dialog.
		SwingUtilities.invokeLater(focusTask = new FocusEnterButtonTask(dialog));
		// The manager supplies the third button. CloseListener and RemoveRegistrationProgress read
		// or toggle its enabled state.
		dialog.actionButton = dialog.manager.createPurchaseButton(dialog);

		buttonBox.add(dialog.actionButton);
		dialog.closeButton = new JButton(AppRes.instance.getString("app.close"));
		CloseListener closeListener = new CloseListener(dialog);
		dialog.closeButton.addActionListener(closeListener);
		buttonBox.add(dialog.closeButton);
		int topInset = 8;
		FrameRate.addEmptyBorder(buttonBox, topInset, 0, 0, 0);
		UiUtils.addToBox(content, buttonBox);
		// Filled before pack, so the preferred size accounts for the real texts.
		dialog.updateStatus();
		dialog.add(content, "Center");
		// Pressing Enter in the license dialog triggers Close rather than registration.
		dialog.getRootPane().setDefaultButton(dialog.closeButton);

		AppRes.initDialog(this);
		pack();
		UiUtils.centerWindow(this);
	}

	final void refresh() {
		// Repacks because the headline, description and details change length with the license
		// state.
		updateStatus();
		pack();
	}

	private void updateStatus() {
		String headline = manager.isLicensed() ? AppRes.instance.getString("app.this.software.is.registered") : AppRes.instance.getString("app.no.key");
		String description = manager.isLicensed() ? AppRes.instance.format("app.thanks.for.using.0", new String[]{ manager.getProductName() }) : AppRes.instance.getString("app.reg.instructions");

		headlineLabel.setText(headline);
		descriptionLabel.setText(TextUtil.limitLength(description, 500));
		if (manager.isLicensed()) {
			// A null expiration prints the never text; otherwise the date uses the default
			// locale's date format.
			String expires = manager.getExpiration() == null ? AppRes.instance.bundle.getString("app.never") : DateFormat.getDateInstance().format(manager.getExpiration().getTime());
			StringBuilder details = new StringBuilder();
			// Extended mode shows owner and key on two lines, while plain mode shows a single
			// registered-to line. Both end with the expiry line, so a plain license fills exactly
			// the area's two rows.
			if (extendedMode) {
				details.append(MessageFormat.format(AppRes.instance.bundle.getString("app.licensed.to.0"), manager.getRegisteredOwner()));
				details.append('\n');
				details.append(MessageFormat.format(AppRes.instance.bundle.getString("app.license.key.0"), manager.getLicenseKey()));
			} else {
				details.append(MessageFormat.format(AppRes.instance.bundle.getString("app.registered.to.0"), manager.getRegisteredOwner()));
			}

			details.append('\n');
			details.append(MessageFormat.format(AppRes.instance.bundle.getString("app.key.expires.0"), expires));
			detailsArea.setText(details.toString());
			detailsArea.setEnabled(true);
		} else {
			// An unlicensed state shows the none text in a disabled area.
			detailsArea.setText(AppRes.instance.bundle.getString("app.none"));
			detailsArea.setEnabled(false);
		}

		removeButton.setEnabled(manager.isLicensed());
	}

	private void addField(FormPanel form, JComponent[] components, int index) {
		// Example: index 5, the zip field, gets a 16-character document and its label from
		// app.zip.postal.code.
		components[index] = new JTextField(20);
		((JTextField) components[index]).setDocument(new LimitedDocument(this, fieldMaxLengths[index]));
		form.addLabeledRow(AppRes.instance.getString(fieldKeys[index]) + ":", components[index]);
	}

	final void showError(String text) {
		if (errorLabel == null) {
			return;
		}

		// An empty text clears both the message and the icon, which activate relies on after
		// success.
		if (text.length() == 0) {
			errorLabel.setIcon(null);
		} else {
			errorLabel.setIcon(AppRes.instance.getIcon("Error-16.png"));
		}

		errorLabel.setText(text);
	}

	final LicenseStatus activate(String name, String key) {
		// Local registration reuses the key as the activation code, so only a name and a key are
		// needed.
		return this.activate(name, key, key);
	}

	final LicenseStatus activate(String name, String key, String activationCode) {
		LicenseStatus status;
		// Statuses other than valid, invalid and expired leave the error label unchanged. refresh
		// runs in every case so the main dialog shows the new state.
		switch (status = this.manager.register(name, key, activationCode)) {
		case valid: {
			this.showError("");
			break;
		}
		case invalid: {
			this.showError(AppRes.instance.getString("app.invalid.key"));
			break;
		}
		case expired: {
			this.showError(AppRes.instance.getString("app.registration.expired"));
			break;
		}
		default:
			break;
		}

		this.refresh();
		return status;
	}

	final JComboBox getCountryCombo() {
		// Built on first use. It holds a placeholder with an empty value, then the priority
		// countries, a separator and the full list, with each code's label looked up as
		// country.<code>.
		if (countryCombo == null) {
			countryCombo = new JComboBox();
			FLResources states;
			states = StatesRes.instance;
			countryCombo.addItem(new ChoiceItem(this, "", AppRes.instance.getString("app.select.country")));
			StringTokenizer tokenizer;
			tokenizer = new StringTokenizer(states.getString("country.codes.priority"), " ");

			String code;
			while (tokenizer.hasMoreTokens()) {
				code = tokenizer.nextToken();
				countryCombo.addItem(new ChoiceItem(this, code, states.getString("country." + code)));
			}

			countryCombo.addItem(new JSeparator());
			tokenizer = new StringTokenizer(states.getString("country.codes"), " ");

			while (tokenizer.hasMoreTokens()) {
				code = tokenizer.nextToken();
				countryCombo.addItem(new ChoiceItem(this, code, states.getString("country." + code)));
			}

			countryCombo.addActionListener(new SeparatorSkippingListener(this, countryCombo));
			countryCombo.setRenderer(new ChoiceCellRenderer(this));
		}

		// Reset on every call so each new form starts at the placeholder. The same component
		// instance is then added to the newest form, which takes it from any earlier parent.
		countryCombo.setSelectedIndex(0);
		return countryCombo;
	}

	final JComboBox getStateCombo() {
		// Same pattern as the country list, but with three groups split by separators: US states,
		// US territories and Canadian provinces.
		if (stateCombo == null) {
			stateCombo = new JComboBox();
			FLResources states;
			states = StatesRes.instance;
			stateCombo.addItem(new ChoiceItem(this, "", AppRes.instance.getString("app.select.stateprov")));
			StringTokenizer tokenizer;
			tokenizer = new StringTokenizer(states.getString("USA.codes"), " ");

			String code;
			while (tokenizer.hasMoreTokens()) {
				code = tokenizer.nextToken();
				stateCombo.addItem(new ChoiceItem(this, code, states.getString("USA." + code)));
			}

			stateCombo.addItem(new JSeparator());
			tokenizer = new StringTokenizer(states.getString("USA.TERR.codes"), " ");

			while (tokenizer.hasMoreTokens()) {
				code = tokenizer.nextToken();
				stateCombo.addItem(new ChoiceItem(this, code, states.getString("USA.TERR." + code)));
			}

			stateCombo.addItem(new JSeparator());
			tokenizer = new StringTokenizer(states.getString("CAN.codes"), " ");

			while (tokenizer.hasMoreTokens()) {
				code = tokenizer.nextToken();
				stateCombo.addItem(new ChoiceItem(this, code, states.getString("CAN." + code)));
			}

			// Editable, so typed text that is not in the list arrives as a plain string, which
			// ActivateListener truncates to the field limit.
			stateCombo.setEditable(true);
			stateCombo.addActionListener(new SeparatorSkippingListener(this, stateCombo));
			stateCombo.setRenderer(new ChoiceCellRenderer(this));
		}

		stateCombo.setSelectedIndex(0);
		return stateCombo;
	}

	final void showRegistrationDialog(JDialog parent) {
		JDialog dialog;
		// A new non-modal form is built on every call, owned by the given dialog.
		FrameRate.addEmptyBorder((JComponent) (dialog = new JDialog(parent)).getContentPane(), 16);
		AppRes.initDialog(dialog);
		dialog.setLayout(new BorderLayout(8, 8));
		FormPanel form = new FormPanel(true, 8, 8);
		JTextField nameField = new JTextField(20);
		JTextField keyField = new JTextField(20);
		JComponent[] components = new JComponent[10];
		JCheckBox companyBox = new JCheckBox(AppRes.instance.getString("app.register.to.company"));
		// The key field is limited to 24 characters and uppercased in both modes.
		keyField.setDocument(new LimitedDocument(this, 24, true));
		JLabel label;
		// Extended rows follow the field-table order, with the company checkbox right after the
		// company field. Slots 4 and 6 take the shared combos instead of text fields.
		if (this.extendedMode) {
			nameField.setDocument(new LimitedDocument(this, 255));
			Font boldFont = (label = form.addLabeledRow(AppRes.instance.getString("app.license.key") + ":", keyField)).getFont().deriveFont(1);
			label.setFont(boldFont);
			(label = form.addLabeledRow(AppRes.instance.getString("app.your.name") + ":", nameField)).setFont(boldFont);
			this.addField(form, components, 0);
			form.addLabeledRow("", companyBox);
			this.addField(form, components, 1);
			this.addField(form, components, 2);
			this.addField(form, components, 3);
			components[4] = this.getStateCombo();
			form.addLabeledRow(AppRes.instance.getString(fieldKeys[4]) + ":", components[4]);
			this.addField(form, components, 5);
			components[6] = this.getCountryCombo();
			form.addLabeledRow(AppRes.instance.getString(fieldKeys[6]) + ":", components[6]);
			this.addField(form, components, 7);
			this.addField(form, components, 8);
			components[9] = new JCheckBox(AppRes.instance.getString(fieldKeys[9]));
			form.addLabeledRow("", components[9]);
		} else {
			// The plain form has only owner and key, so components stays all null;
			// ActivateListener reads it only in extended mode.
			form.addLabeledRow(AppRes.instance.getString("app.owner") + ":", nameField);
			form.addLabeledRow(AppRes.instance.getString("app.registration.key") + ":", keyField);
		}

		dialog.add(form, "Center");
		String hint = AppRes.instance.getString(this.extendedMode ? "app.enter.exactly.activation" : "app.enter.exactly");
		label = new JLabel(TextUtil.limitLength(hint, 200));
		if (this.extendedMode) {
			Font font = label.getFont();
			// Extended mode shrinks the hint to 90 percent of its font size and pins it to the top
			// of the side column.
			label.setFont(font.deriveFont(0.9F * font.getSize2D()));
			Panel hintPanel;
			(hintPanel = new Panel(new BorderLayout())).add(Box.createVerticalGlue(), "Center");
			hintPanel.add(label, "North");
			dialog.add(hintPanel, "After");
		} else {
			dialog.add(label, "After");
		}

		JPanel bottomPanel = new JPanel(new BorderLayout(8, 8));
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		bottomPanel.add(buttonPanel, "After");
		// Replaces any earlier form's label, so showError always writes to the newest form.
		this.errorLabel = new JLabel("");
		JButton cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
		CancelListener cancelListener = new CancelListener(this, dialog);
		cancelButton.addActionListener(cancelListener);
		JButton okButton = new JButton(AppRes.instance.getString("app.ok"));
		ActivateListener activateListener = new ActivateListener(this, nameField, keyField, components, companyBox, dialog);
		okButton.addActionListener(activateListener);
		bottomPanel.add(this.errorLabel, "Before");
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		dialog.add(bottomPanel, "Last");
		dialog.pack();
		// Pressing Enter in the form triggers OK.
		dialog.getRootPane().setDefaultButton(okButton);
		UiUtils.centerWindow(dialog);
		// Non-modal, so this call returns at once.
		dialog.setVisible(true);
	}
}
