/*
 * Builds a modeless credits window showing an HTML page from the application resources in a
 * read-only editor pane with an always-visible vertical scroll bar, plus a centred OK button.
 * Links in the page open through the platform browser. OK posts a window-closing event, which
 * disposes the dialog.
 */
package com.lorrerel.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;

public final class CreditsDialog extends JDialog
{
	private JButton okButton;

	public CreditsDialog(Frame parentFrame)
	{
		super(parentFrame, false);

		// Closing frees the dialog rather than hiding it.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout(8, 8));

		FrameRate.addEmptyBorder((JComponent) getContentPane(), 16);

		add(buildContent(), "Center");

		// okButton is created inside buildContent, so this must follow the add call; Enter then
		// triggers OK.
		getRootPane().setDefaultButton(this.okButton);

		AppRes.initDialog(this);

		// Packing sizes the dialog from the scroll pane's preferred size before centering needs
		// that size.
		pack();

		UiUtils.centerWindow(this);
	}

	private JComponent buildContent()
	{
		Box mainContent = new Box(BoxLayout.Y_AXIS);
		JEditorPane textPane;
		(textPane = new JEditorPane()).setEditable(false);
		textPane.addHyperlinkListener(new HyperlinkOpener(this));

		URL url;
		// A missing or unreadable page is only reported on standard error; the dialog still opens
		// with an empty pane.
		if ((url = AbstractApplication.findResource("credits", "html")) != null)
			try
			{
				textPane.setPage(url);
			}
			catch (IOException ioe)
			{
				System.err.println("Attempted to read a bad URL: " + url);
			}
		else
			System.err.println("Couldn't find file: credits/(language).html");

		JScrollPane scrollPane;
		(scrollPane = new JScrollPane(textPane))
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The 640 by 420 preferred size sets the initial dialog size through pack, and the small
		// minimum lets the box shrink the pane.
		scrollPane.setPreferredSize(new Dimension(640, 420));
		scrollPane.setMinimumSize(new Dimension(10, 10));

		UiUtils.addToBox(mainContent, scrollPane);

		Box buttonBar = buildButtonBar();
		FrameRate.addEmptyBorder(buttonBar, 8, 0, 0, 0);
		UiUtils.addToBox(mainContent, buttonBar);

		setTitle(AppRes.instance.getString("app.credits.title"));

		return mainContent;
	}

	private Box buildButtonBar()
	{
		Box buttonBar = new Box(BoxLayout.X_AXIS);

		this.okButton = new JButton(AppRes.instance.getString("app.ok"));

		CloseDialogListener ocl = new CloseDialogListener(this);
		this.okButton.addActionListener(ocl);

		buttonBar.add(Box.createHorizontalGlue());
		buttonBar.add(this.okButton);
		buttonBar.add(Box.createHorizontalGlue());
		return buttonBar;
	}
}
