/*
 * Edits five text settings of one document in a modal dialog with entity, group and note tabs.
 * loadFromDocument copies the settings into fields and clears their modified flags, and those
 * copies are what the controls show and applyChanges sends back. applyChanges writes only flagged
 * values to the document and reloads; resetControls reloads and refills every control and preview.
 * The constructor builds every control before its closing resetControls call, which is what first
 * fills them.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.LabeledSlider;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.FontListScrollPane;
import unnamed.FontSpec2;

/**
 * Text attributes of the document: the fonts of entity titles and entity class names and the
 * width of entity titles, the font of group titles, and the default font of notes. Edits show in
 * the previews at once and reach the document on Apply or OK, each font as one undoable change.
 */
final class ElementTextDialog extends JDialog {
	static FLResources resources = FLRes.INSTANCE;
	/**
	 * The title width a new document has.
	 */
	static final double defaultValue = 1.0;
	/**
	 * Size choices as text; populateFontTab selects String.valueOf(size), so a size not listed
	 * here, such as 15, leaves this non-editable box on its previous choice.
	 */
	private static final String[] SIZES = { "8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24", "28", "32", "36", "48" };

	final FLDocument document;

	// The values being edited; each control listener replaces them and sets the matching flag.
	FontSpec2 elementSettings;
	/**
	 * Copies of the entity class font, group title font and default note font, set by
	 * loadFromDocument.
	 */
	FontSpec2 initialElement;
	FontSpec2 initialGroup;
	FontSpec2 initialAnnotation;
	/**
	 * Title width as edited; applySettings copies it into initialSettings for the preview.
	 */
	double value;
	/**
	 * The title width the entity preview draws with.
	 */
	double initialSettings;
	/**
	 * One flag per edited value; applyChanges writes a value only when its flag is set, and
	 * loadFromDocument clears all five.
	 */
	private boolean elementModified;
	private boolean initialElementModified;
	private boolean groupModified;
	private boolean annotationModified;
	private boolean valueModified;

	/**
	 * Set while the dialog itself changes its controls, so their listeners ignore the change.
	 */
	boolean updating;
	boolean autoItemAdded;

	ControlSet fontTab;
	ControlSet groupTab;
	ControlSet annotationTab;
	/**
	 * Title font and class font choices in one ButtonGroup, so selecting one clears the other.
	 */
	JRadioButton autoRadio;
	JRadioButton manualRadio;
	LabeledSlider slider;
	JPanel longPreview;
	JPanel shortPreview;
	JPanel preview;
	JButton applyButton;

	ElementTextDialog(MainFrame frame, FLDocument document) {
		// The true argument makes the dialog modal over the frame's window, so that window takes
		// no input while the dialog is shown.
		super(frame.host.getFrame(), resources.getString("fl.elementtext.title"), true);
		this.document = document;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Runs before any control is built, because the slider below starts from value.
		loadFromDocument();

		JTabbedPane tabs = new JTabbedPane();

		// entities: title font (manual) or class font (auto), and the title width
		JPanel entityPanel = new JPanel(new BorderLayout(8, 8));
		manualRadio = new JRadioButton(resources.getString("fl.elementtext.title.font"));
		autoRadio = new JRadioButton(resources.getString("fl.elementtext.class.font"));
		ButtonGroup radios = new ButtonGroup();
		radios.add(manualRadio);
		radios.add(autoRadio);
		manualRadio.addActionListener(new AutoOnListener(this));
		autoRadio.addActionListener(new AutoOffListener(this));
		Box radioBox = new Box(BoxLayout.X_AXIS);
		radioBox.add(manualRadio);
		radioBox.add(autoRadio);
		entityPanel.add(radioBox, BorderLayout.NORTH);
		fontTab = createFontTab(new PrimarySelectionListener(this));
		entityPanel.add(fontTab.panel, BorderLayout.CENTER);
		// Title width runs from 0.5 to 2.0 and starts at the document's width.
		slider = new LabeledSlider(JSlider.HORIZONTAL, 0.5, 2.0, 6, 4, value);
		slider.addChangeListener(new SliderChangeListener(this));
		JButton resetWidth = new JButton(resources.getString("fl.elementtext.reset"));
		resetWidth.addActionListener(new ResetValueActionListener(this));
		Box widthBox = new Box(BoxLayout.X_AXIS);
		widthBox.add(new JLabel(resources.getString("fl.elementtext.title.width")));
		widthBox.add(slider);
		widthBox.add(resetWidth);
		longPreview = new EntityPreviewPanel(this);
		Box entitySouth = new Box(BoxLayout.Y_AXIS);
		entitySouth.add(widthBox);
		entitySouth.add(longPreview);
		entityPanel.add(entitySouth, BorderLayout.SOUTH);
		tabs.addTab(resources.getString("fl.elementtext.entities"), entityPanel);

		// groups
		JPanel groupPanel = new JPanel(new BorderLayout(8, 8));
		groupTab = createFontTab(new SecondarySelectionListener(this));
		groupPanel.add(groupTab.panel, BorderLayout.CENTER);
		shortPreview = new ShortPreviewPanel(this);
		groupPanel.add(shortPreview, BorderLayout.SOUTH);
		tabs.addTab(resources.getString("fl.elementtext.groups"), groupPanel);

		// notes
		JPanel notePanel = new JPanel(new BorderLayout(8, 8));
		annotationTab = createFontTab(new EditEventHandler(this));
		notePanel.add(annotationTab.panel, BorderLayout.CENTER);
		preview = new LongPreviewPanel(this);
		notePanel.add(preview, BorderLayout.SOUTH);
		tabs.addTab(resources.getString("fl.elementtext.notes"), notePanel);

		Box buttons = new Box(BoxLayout.X_AXIS);
		JButton resetButton = new JButton(resources.getString("fl.elementtext.revert"));
		resetButton.addActionListener(new ResetActionListener(this));
		buttons.add(resetButton);
		buttons.add(Box.createHorizontalGlue());
		JButton cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(cancelButton);
		applyButton = new JButton(AppRes.instance.getString("app.apply"));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyChanges(ElementTextDialog.this);
			}
		});
		// Starts disabled; applyChanges disables it again after every write.
		applyButton.setEnabled(false);
		buttons.add(applyButton);
		JButton okButton = new JButton(AppRes.instance.getString("app.ok"));
		okButton.addActionListener(new CloseWindowListener(this));
		buttons.add(okButton);
		// Enter in the dialog presses OK.
		getRootPane().setDefaultButton(okButton);
		// Closing the window drops unapplied edits just as Cancel does, since neither path calls
		// applyChanges.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(tabs, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		// Only now, with the three tabs, radios, slider and previews all built, can resetControls
		// fill them; it touches each one.
		resetControls(this);
		pack();
		UiUtils.centerWindow(this);
	}

	/**
	 * Runs at construction, on every reset and after every apply. initialSettings starts equal to
	 * value, so the entity preview draws the document's width until the slider moves.
	 */
	private void loadFromDocument() {
		elementSettings = document.getEntityTitleFont();
		initialElement = document.getEntityClassFont();
		initialGroup = document.getGroupTitleFont();
		initialAnnotation = document.getDefaultNoteFont();
		value = document.getEntityTitleWidth();
		initialSettings = value;
		elementModified = false;
		initialElementModified = false;
		groupModified = false;
		annotationModified = false;
		valueModified = false;
	}

	/**
	 * One font tab: family list, size box, style list and a reset button. Their changes reach the
	 * handler as 1 family, 2 size, 3 style and 4 reset.
	 */
	private ControlSet createFontTab(ControlListener handler) {
		final ControlSet controls = new ControlSet(this);
		controls.handler = handler;
		controls.valueList = new FontListScrollPane();
		controls.valueList.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		controls.valueList.getList().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips adjusting events and cleared selections, so only a settled family choice
				// reaches the handler, as code 1.
				if (!e.getValueIsAdjusting() && controls.valueList.getList().getSelectedValue() != null)
					controls.handler.handle(controls, 1);
			}
		});
		controls.combo = new JComboBox(SIZES);
		controls.combo.setEditable(false);
		// A JComboBox fires this also when code calls setSelectedItem, as populateFontTab does,
		// which is why resetControls raises updating around its fills.
		controls.combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (controls.combo.getSelectedItem() != null)
					controls.handler.handle(controls, 2);
			}
		});
		// Style entries in index order 0 plain, 1 bold, 2 italic, 3 bold italic, the order
		// populateFontTab relies on.
		controls.sizeList = new JList(new String[] { resources.getString("fl.elementtext.plain"),
				resources.getString("fl.elementtext.bold"), resources.getString("fl.elementtext.italic"),
				resources.getString("fl.elementtext.bold.italic") });
		controls.sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		controls.sizeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && controls.sizeList.getSelectedIndex() >= 0)
					controls.handler.handle(controls, 3);
			}
		});
		JButton reset = new JButton(resources.getString("fl.elementtext.reset"));
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controls.handler.handle(controls, 4);
			}
		});
		// One row with as many columns as components: the family list left, the size box, style
		// list and reset stacked right.
		controls.panel = new JPanel(new GridLayout(1, 0, 8, 8));
		controls.panel.add(controls.valueList);
		Box right = new Box(BoxLayout.Y_AXIS);
		right.add(controls.combo);
		right.add(controls.sizeList);
		right.add(reset);
		controls.panel.add(right);
		return controls;
	}

	/**
	 * Shows spec in the tab's controls; a size of 0 is the "auto" entry, which the box holds only
	 * while the entity title font is edited.
	 */
	final void populateFontTab(ControlSet controls, FontSpec2 spec) {
		controls.valueList.getList().setSelectedValue(spec.family, true);
		// Size 12 selects "12" and size 0 the auto text; in the group and note boxes, which never
		// get the auto entry, size 0 leaves the box unchanged.
		controls.combo.setSelectedItem(spec.size == 0 ? resources.getString("fl.auto") : String.valueOf(spec.size));
		// The two low bits give the list index: style 3 selects bold italic, style 1 bold.
		controls.sizeList.setSelectedIndex(spec.style & 3);
	}

	static void updateControls(ElementTextDialog dialog, ControlSet controls, FontSpec2 spec) {
		dialog.populateFontTab(controls, spec);
	}

	/**
	 * Marks the entity title font for applyChanges.
	 */
	final void updateElementSettings(boolean modified) {
		elementModified = modified;
	}

	/**
	 * Marks the entity class font for applyChanges.
	 */
	final void updateInitialElement(boolean modified) {
		initialElementModified = modified;
	}

	/**
	 * Marks the group title font for applyChanges.
	 */
	final void updateInitialGroup(boolean modified) {
		groupModified = modified;
	}

	/**
	 * Marks the default note font for applyChanges.
	 */
	static void setModified(ElementTextDialog dialog, boolean modified) {
		dialog.annotationModified = modified;
	}

	/**
	 * Takes the slider's title width for the entity preview.
	 */
	static void applySettings(ElementTextDialog dialog, boolean modified) {
		// Copies value as it stands, so the caller stores the new width first; value 1.5 here
		// makes the preview draw 1.5.
		dialog.initialSettings = dialog.value;
		dialog.valueModified = modified;
		dialog.longPreview.repaint();
	}

	/**
	 * Writes each changed value to the document.
	 */
	static void applyChanges(ElementTextDialog dialog) {
		FLDocument document = dialog.document;
		// Writes in a fixed order, entity title font first and width last; a field whose flag is
		// clear stays unwritten.
		if (dialog.elementModified)
			document.setEntityTitleFont(dialog.elementSettings);
		if (dialog.initialElementModified)
			document.setEntityClassFont(dialog.initialElement);
		if (dialog.groupModified)
			document.setGroupTitleFont(dialog.initialGroup);
		if (dialog.annotationModified)
			document.setDefaultNoteFont(dialog.initialAnnotation);
		if (dialog.valueModified)
			document.setEntityTitleWidth(dialog.value);
		// Reads the stored values back and clears every flag, so a second Apply without new edits
		// writes nothing.
		dialog.loadFromDocument();
		dialog.applyButton.setEnabled(false);
	}

	/**
	 * Drops the edits: every control shows the document's values again, with the entity title
	 * font selected.
	 */
	static void resetControls(ElementTextDialog dialog) {
		// Reloading first discards every unapplied edit and flag.
		dialog.loadFromDocument();
		dialog.updating = true;
		// resetControls runs on every revert as well as at construction; without this guard each
		// run would add another auto entry.
		if (!dialog.autoItemAdded) {
			// At index 0, so the listed sizes shift down one place in the entity box only.
			dialog.fontTab.combo.insertItemAt(resources.getString("fl.auto"), 0);
			dialog.autoItemAdded = true;
		}
		// setSelected fires no action event, so the radio's listener does not run here.
		dialog.manualRadio.setSelected(true);
		dialog.populateFontTab(dialog.fontTab, dialog.elementSettings);
		dialog.populateFontTab(dialog.groupTab, dialog.initialGroup);
		dialog.populateFontTab(dialog.annotationTab, dialog.initialAnnotation);
		dialog.slider.setDoubleValue(dialog.value);
		dialog.updating = false;
		// All three previews repaint from the reloaded values.
		dialog.longPreview.repaint();
		dialog.shortPreview.repaint();
		dialog.preview.repaint();
	}
}
