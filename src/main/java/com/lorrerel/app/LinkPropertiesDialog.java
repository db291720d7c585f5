/*
 * Modal dialog that asks for a link's text and URL. Its content pane is a JOptionPane with OK,
 * Remove and Cancel choices. A caller shows the dialog, which blocks until it closes, and then
 * reads getResult, getLinkText and getUrl. Each helper listener is given the dialog itself.
 */
package com.lorrerel.app;

import java.awt.Frame;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.lorrerel.ui.LinkEditorKit;
import com.lorrerel.ui.UiUtils;

final class LinkPropertiesDialog extends JDialog {
	/**
	 * These fields are package-private so that the listener classes in this package can reach
	 * them.
	 */
	JOptionPane optionPane;

	JTextField linkTextField;

	JTextField urlField;

	JButton removeButton;

	public LinkPropertiesDialog(Frame parent, String linkText, URL url, boolean removeable) {
		super(parent, true);
		this.setTitle(AppRes.instance.getString("app.hypertext.link.properties"));

		Box panel = new Box(BoxLayout.X_AXIS);
		linkTextField = new JTextField(30);
		linkTextField.setText((linkText != null) ? linkText : "");
		panel.add(linkTextField);

		// The arrow button copies the link text into the URL field.
		JButton downArrow = new JButton("\u25bc");
		downArrow.addActionListener(new LinkTextCopyListener(this));
		panel.add(downArrow);

		// URL panel
		Box panel2 = new Box(BoxLayout.X_AXIS);
		urlField = new JTextField(30);
		// The URL field starts with this prefix when there is no URL. An existing URL is converted
		// to a URI and percent-decoded for display, and if that fails the prefix stays.
		String defaultURL = "http://";
		if (url != null) {
			try {
				defaultURL = RichTextUtils.urlDecode(LinkEditorKit.toURI(url).toString());
			} catch (Exception e) {
				// ignore
			}
		}
		urlField.setText(defaultURL);
		panel2.add(urlField);

		JButton browse = new JButton(AppRes.instance.getString("app.browse"));
		browse.addActionListener(new BrowseActionListener(this));
		panel2.add(browse);

		// Order of components in the array determines the
		// layout.
		Object[] array = { AppRes.instance.getString("app.link.text"), panel, AppRes.instance.getString("app.link.url"), panel2 };

		// Create an array specifying the dialog buttons
		// and their text.
		removeButton = new JButton(AppRes.instance.getString("app.remove"));
		// Remove is a real button among the options, so getResult recognises it by object
		// identity, not by its label.
		removeButton.addActionListener(new DismissActionListener(this));
		if (!removeable) {
			removeButton.setEnabled(false);
		}
		// OK and Cancel are plain strings, so the option pane's value becomes the string itself,
		// and getResult compares it with the same resource text.
		Object[] options = { AppRes.instance.getString("app.ok"), removeButton, AppRes.instance.getString("app.cancel") };
		// Create the JOptionPane.
		optionPane = new JOptionPane(array,
				JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[0]);
		// Make this dialog display it.
		setContentPane(optionPane);
		// Handle window closing correctly.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Handle a click.
		optionPane.addPropertyChangeListener(new OptionPaneListener(this));
		// The dialog is packed to size before centring, so it is centred at its final size.
		pack();
		UiUtils.centerWindow(this);
	}

	/*
	 * Returns the chosen option: -1 closed, 0 OK, 1 remove, 2 cancel.
	 */
	final int getResult() {
		// Any value other than OK or the Remove button counts as Cancel, and Remove returns 1, the
		// value editLink checks for.
		Object value = optionPane.getValue();
		if (value == null) { return JOptionPane.CLOSED_OPTION; }
		if (value.equals(AppRes.instance.getString("app.ok"))) {
			return JOptionPane.OK_OPTION;
		} else if (value.equals(removeButton)) {
			return 1;
		} else {
			return JOptionPane.CANCEL_OPTION;
		}
	}

	final String getLinkText() {
		return linkTextField.getText();
	}

	final String getUrl() {
		return urlField.getText();
	}
}
