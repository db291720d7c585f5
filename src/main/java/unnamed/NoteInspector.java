/*
 * Builds the text inspector row in its constructor: the title field and the note pane are each
 * wired to a Palette with its own text accessor, observers and listeners, and the style buttons
 * are built on actions that get this row. The row's style fields (styleFlags, fontFamily,
 * fontSize, fontColor, linkEnabled) are filled only by updateSelectionState, which also sets the
 * toggle buttons and enables all buttons. disableButtons turns them all off again. The constructor
 * ends by disabling the buttons and then adding the finished row to its container.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.app.RichTextUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.LinkEditorKit;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

/**
 * Text inspector: the title of the selected element in a field, its note as rich text below,
 * and buttons that style the note's selected text. The buttons follow the style at the caret.
 */
public final class NoteInspector extends InspectorRow {
	/**
	 * Resource source for the browse check box label.
	 */
	static FLResources resources = FLRes.INSTANCE;
	/**
	 * One 10 point font shared by every button in the style row and by the browse check box.
	 */
	private static Font buttonFont = new Font("SansSerif", Font.PLAIN, 10);

	/**
	 * The sidebar this row sits in; the actions reach the document window through it.
	 */
	InspectorPanel editor;

	// Style at the caret, as last read by updateSelectionState.
	int styleFlags;
	/**
	 * Defaults kept until updateSelectionState first reads a style from the note.
	 */
	String fontFamily = "SansSerif";
	int fontSize = 12;
	Color fontColor = Color.BLACK;
	boolean linkEnabled;

	AbstractButton boldButton;
	AbstractButton italicButton;
	AbstractButton underlineButton;
	AbstractButton strikethroughButton;
	/**
	 * All nine buttons in row order: bold, italic, underline, strikethrough, link, bigger,
	 * smaller, font, color. updateSelectionState relies on the link button being at index 4.
	 */
	private AbstractButton[] styleButtons;

	private JTextField titleField;
	private Palette fieldEditor;
	private JTextPane notePane;
	private Palette textEditor;
	private JCheckBox browseCheckBox;

	/**
	 * The container must also be an EditorWindow, since it is cast to one to reach the document;
	 * any other InspectorPanel throws ClassCastException here.
	 */
	public NoteInspector(InspectorPanel container, int state) {
		super(FLRes.INSTANCE, "fl.inspector.text");
		this.container = container;
		this.editor = container;
		this.state = state;
		setLayout(new BorderLayout());

		final FLDocument document = ((EditorWindow) container).getDocumentHolder().getDocument2();

		titleField = new JTextField();
		fieldEditor = new Palette(document, titleField, new NodeTextAccessor(this));
		fieldEditor.registerObservers(new UndoSupport(), "TITLE_CHANGED", null);
		fieldEditor.setLabelSource(new SelectionLabelProvider(this));

		notePane = new JTextPane();
		notePane.setEditorKit(new LinkEditorKit());
		// The note pane gets its own Palette with NoteTextAccessor, so the note is read and
		// written through the document's note text and not through the title accessor.
		textEditor = new Palette(document, notePane, new NoteTextAccessor());
		textEditor.registerObservers(new UndoSupport(), "NOTE_CHANGED", null);
		textEditor.setLabelSource(new SelectionLabelProvider(this));
		textEditor.setCaretListener(new CaretChangeListener(this));
		// Document changes in the note, not only caret moves, reach a listener holding this row.
		notePane.getDocument().addDocumentListener(new DocumentChangeListener(this));
		textEditor.getCardPanel().setPreferredSize(new Dimension(100, 150));

		JPanel styleRow = new JPanel(new GridLayout(1, 0, 2, 2));
		boldButton = toggleButton(new BoldAction(this, new ActionDescriptor("fl.inspector.text.bold", FLRes.INSTANCE)));
		italicButton = toggleButton(new ItalicAction(this, new ActionDescriptor("fl.inspector.text.italic", FLRes.INSTANCE)));
		underlineButton = toggleButton(new UnderlineAction(this, new ActionDescriptor("fl.inspector.text.underline", FLRes.INSTANCE)));
		strikethroughButton = toggleButton(new StrikethroughAction(this, new ActionDescriptor("fl.inspector.text.strikethrough", FLRes.INSTANCE)));
		AbstractButton linkButton = toggleButton(new LinkAction(this, new ActionDescriptor("fl.inspector.text.link", FLRes.INSTANCE)));
		AbstractButton biggerButton = button(new BiggerAction(this, new ActionDescriptor("fl.inspector.text.bigger", FLRes.INSTANCE)));
		AbstractButton smallerButton = button(new SmallerAction(this, new ActionDescriptor("fl.inspector.text.smaller", FLRes.INSTANCE)));
		AbstractButton fontButton = button(new FontChooserAction(this, new ActionDescriptor("fl.inspector.text.font", FLRes.INSTANCE)));
		AbstractButton colorButton = button(new TextColorAction(this, new ActionDescriptor("fl.inspector.text.color", FLRes.INSTANCE)));
		styleButtons = new AbstractButton[] { boldButton, italicButton, underlineButton, strikethroughButton, linkButton,
				biggerButton, smallerButton, fontButton, colorButton };
		// Adds the buttons in array order, so the row shows them in the same order as the indices
		// updateSelectionState uses.
		for (int i = 0; i < styleButtons.length; i++) {
			styleRow.add(styleButtons[i]);
		}

		browseCheckBox = new JCheckBox(resources.getString("fl.inspector.text.browse"));
		browseCheckBox.setFont(buttonFont);
		browseCheckBox.addItemListener(new EditableToggleListener(this));

		Box north = new Box(BoxLayout.Y_AXIS);
		north.add(fieldEditor.getCardPanel());
		north.add(Box.createVerticalStrut(4));
		north.add(styleRow);
		add(north, BorderLayout.NORTH);
		add(textEditor.getCardPanel(), BorderLayout.CENTER);
		add(browseCheckBox, BorderLayout.SOUTH);

		// Buttons start disabled until updateSelectionState finds an enabled, editable, non-empty
		// note.
		disableButtons();
		// Registers the row only after all of its parts exist.
		container.addRow(this);
	}

	private static AbstractButton toggleButton(javax.swing.Action action) {
		JToggleButton button = new JToggleButton(action);
		button.setFont(buttonFont);
		// Not focusable, so clicking a style button leaves keyboard focus in the text pane.
		button.setFocusable(false);
		return button;
	}

	private static AbstractButton button(javax.swing.Action action) {
		JButton button = new JButton(action);
		button.setFont(buttonFont);
		button.setFocusable(false);
		return button;
	}

	public final JTextPane getNotePane() {
		return notePane;
	}

	/**
	 * Returns the same pane as getNotePane.
	 */
	public final JTextPane getTextPane() {
		return notePane;
	}

	public final Palette getTextEditor() {
		return textEditor;
	}

	public final JTextField getTextField() {
		return titleField;
	}

	public final Palette getFieldEditor() {
		return fieldEditor;
	}

	public final JCheckBox getBrowseCheckBox() {
		return browseCheckBox;
	}

	final void disableButtons() {
		for (int i = 0; i < styleButtons.length; i++) {
			styleButtons[i].setEnabled(false);
		}
	}

	/**
	 * Reads the style of the note's selection, or of the character at the caret, into the panel's
	 * fields and sets the style buttons to match. With the note not editable the buttons are
	 * disabled.
	 */
	static void updateSelectionState(NoteInspector panel) {
		JTextPane pane = panel.notePane;
		// Any one of these stops the read: a disabled pane, a read-only pane, or a note of length
		// 0.
		if (!pane.isEnabled() || !pane.isEditable() || pane.getDocument().getLength() == 0) {
			panel.disableButtons();
			return;
		}
		HashMap style = RichTextUtils.extractStyleMap(pane);
		// Only bold and italic go into the flags. With "weight" and "posture" both present, flags
		// is Font.BOLD | Font.ITALIC = 3. Underline and strikethrough are read straight from the
		// map further down.
		int flags = 0;
		if (style.containsKey("weight")) {
			flags |= Font.BOLD;
		}
		if (style.containsKey("posture")) {
			flags |= Font.ITALIC;
		}
		panel.styleFlags = flags;
		panel.fontFamily = (String) style.get("fontfamily");
		panel.fontSize = ((Integer) style.get("fontsize")).intValue();
		panel.fontColor = (Color) style.get("fgcolor");
		panel.linkEnabled = style.containsKey("link");

		panel.boldButton.setSelected((flags & Font.BOLD) != 0);
		panel.italicButton.setSelected((flags & Font.ITALIC) != 0);
		panel.underlineButton.setSelected(style.containsKey("underline"));
		panel.strikethroughButton.setSelected(style.containsKey("strikethrough"));
		// Enables all nine buttons, including bigger, smaller, font and color, which have no
		// selected state.
		for (int i = 0; i < panel.styleButtons.length; i++) {
			panel.styleButtons[i].setEnabled(true);
		}
		// Index 4 is the link button, so it shows whether the style at the caret has a "link" key.
		panel.styleButtons[4].setSelected(panel.linkEnabled);
	}

	/**
	 * The note of an element, kept as HTML.
	 */
	private static final class NoteTextAccessor implements TextAccessor {
		@Override
		public String getText(FLDocument document, ElementId nodeId) {
			return document.getNoteText(nodeId, true);
		}

		@Override
		public void setText(FLDocument document, String text, ElementId nodeId) {
			document.setNoteText(text, nodeId);
		}

		@Override
		public boolean hasText(FLDocument document, ElementId nodeId) {
			// Every element can take a note, also one that has none yet.
			return document.getGraph().elementOf(nodeId) != null;
		}
	}
}
