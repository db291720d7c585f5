/*
 * Shows the application's license text, loaded from an HTML resource, in a scrollable pane with
 * buttons beneath it, in one of two modes. In modal mode it offers Accept, which closes the
 * dialog, and Decline, which ends the process just as closing the window does. In non-modal mode a
 * single OK button closes it. showIfNotAccepted uses the modal form and records acceptance in user
 * preferences, so the dialog is not shown again.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public final class LicenseAgreementDialog extends JDialog {
	private JButton acceptButton;

	private JButton declineButton;

	private JButton okButton;

	public LicenseAgreementDialog(final Frame parent, final boolean isModal) {
		super(parent, isModal);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.getContentPane().setLayout(new BorderLayout(8, 8));

		FrameRate.addEmptyBorder((JComponent) this.getContentPane(), 16);

		final JComponent content = buildContent();
		add(content, BorderLayout.CENTER);

		// okButton exists only in non-modal mode, so Enter triggers OK there and modal mode has no
		// default button; this step must follow buildContent, which creates the buttons.
		if (this.okButton != null) {
			getRootPane().setDefaultButton(this.okButton);
		}

		AppRes.initDialog(this);

		if (isModal)
			addWindowListener(new ExitOnCloseListener(this));

		// pack sizes the dialog from the 640x480 scroll pane and the buttons, and centering then
		// uses that size.
		this.pack();

		UiUtils.centerWindow(this);
	}

	private JComponent buildContent() {
		final Box box = new Box(BoxLayout.Y_AXIS);

		final JEditorPane textPane = new JEditorPane();
		textPane.setEditable(false);
		textPane.addHyperlinkListener(new HyperlinkHandler(this));

		final URL url = AbstractApplication.findResource("license", "html");
		// A missing resource or an IOException is only logged to standard error; the dialog still
		// opens with an empty text pane.
		if (url != null) {
			try {
				textPane.setPage(url);
			} catch (final IOException ex) {
				System.err.println("Attempted to read a bad URL: " + url);
			}
		} else {
			System.err.println("Couldn't find file: license/(language).html");
		}

		final JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(640, 480));
		scrollPane.setMinimumSize(new Dimension(10, 10));
		UiUtils.addToBox(box, scrollPane);

		final JComponent buttonPanel = makeButtonPanel(this.isModal());
		UiUtils.addToBox(box, buttonPanel);

		this.setTitle(AppRes.instance.getString("app.license.agreement.title"));

		return box;
	}

	private JComponent makeButtonPanel(final boolean modal) {
		final Box box = new Box(BoxLayout.X_AXIS);

		if (modal) {
			this.acceptButton = new JButton(AppRes.instance.getString("app.accept"));
			final AcceptListener al = new AcceptListener(this);
			this.acceptButton.addActionListener(al);

			this.declineButton = new JButton(AppRes.instance.getString("app.decline"));
			final DeclineListener dl = new DeclineListener(this);
			this.declineButton.addActionListener(dl);

			// Glue on both sides centers the buttons, with a fixed 10-pixel gap between Accept and
			// Decline.
			box.add(Box.createHorizontalGlue());
			box.add(this.acceptButton);
			box.add(Box.createRigidArea(new Dimension(10, 0)));
			box.add(this.declineButton);
			box.add(Box.createHorizontalGlue());
		} else {
			this.okButton = new JButton(AppRes.instance.getString("app.ok"));
			final OkListener l = new OkListener(this);
			this.okButton.addActionListener(l);

			box.add(Box.createHorizontalGlue());
			box.add(this.okButton);
			box.add(Box.createHorizontalGlue());
		}

		FrameRate.addEmptyBorder(box, 8, 0, 0, 0);

		return box;
	}

	public static void showIfNotAccepted(final Class licensedClass) {
		{
			final Preferences node = Preferences.userNodeForPackage(licensedClass);
			final String t = node.get("license accepted", "");
			// The user node is checked first; the system node is consulted only when the user node
			// lacks Yes, and the dialog appears only if neither holds Yes.
			if (!t.equals("Yes")) {
				{
					final Preferences snode = Preferences.systemNodeForPackage(licensedClass);
					final String r = snode.get("license accepted", "");
					if (!r.equals("Yes")) {
						final LicenseAgreementDialog lad = new LicenseAgreementDialog(null, true);
						// The modal dialog blocks here until it is closed; Decline and the
						// window's close box end the process through their listeners.
						lad.setVisible(true);
					}
				}
				// Reached after Accept, or when only the system node held Yes; writing the user
				// node lets later runs stop at the first check.
				node.put("license accepted", "Yes");
			}
		}
	}
}
