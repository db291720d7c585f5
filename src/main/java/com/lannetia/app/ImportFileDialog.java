package com.lannetia.app;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that asks for a file and whether to open it as a document of its own (choice 0)
 * or to import its domains into the current document (choice 1). After it closes, getFile is null
 * unless the user confirmed with a file named.
 */
final class ImportFileDialog extends JDialog {
	private final JTextField pathField = new JTextField(30);
	private final JRadioButton documentButton;
	private final JRadioButton domainsButton;
	private File file;
	private int choice;

	ImportFileDialog(MainFrame frame, FLDocument document) {
		super(frame.host.getFrame(), FLRes.INSTANCE.getString("fl.import.file.title"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(new EmptyBorder(12, 12, 12, 12));

		Box fileRow = new Box(BoxLayout.X_AXIS);
		fileRow.add(pathField);
		JButton browseButton = new JButton(FLRes.INSTANCE.getString("fl.import.file.browse"));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(pathField.getText());
				if (chooser.showOpenDialog(ImportFileDialog.this) == JFileChooser.APPROVE_OPTION) {
					pathField.setText(chooser.getSelectedFile().getPath());
				}
			}
		});
		fileRow.add(browseButton);
		content.add(fileRow, BorderLayout.NORTH);

		documentButton = new JRadioButton(FLRes.INSTANCE.getString("fl.import.file.document"), true);
		domainsButton = new JRadioButton(FLRes.INSTANCE.getString("fl.import.file.domains"));
		ButtonGroup group = new ButtonGroup();
		group.add(documentButton);
		group.add(domainsButton);
		Box choices = new Box(BoxLayout.Y_AXIS);
		choices.add(documentButton);
		choices.add(domainsButton);
		content.add(choices, BorderLayout.CENTER);

		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createHorizontalGlue());
		JButton cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				file = null;
				dispose();
			}
		});
		buttons.add(cancelButton);
		JButton okButton = new JButton(AppRes.instance.getString("app.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String path = pathField.getText().trim();
				file = path.length() > 0 ? new File(path) : null;
				choice = domainsButton.isSelected() ? 1 : 0;
				dispose();
			}
		});
		buttons.add(okButton);
		getRootPane().setDefaultButton(okButton);
		content.add(buttons, BorderLayout.SOUTH);

		setContentPane(content);
		pack();
		UiUtils.centerWindow(this);
	}

	final File getFile() {
		return file;
	}

	final int getChoice() {
		return choice;
	}
}
