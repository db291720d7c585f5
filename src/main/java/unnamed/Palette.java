/*
 * Binds one Swing text component to the text of the document's single selected element, inside a
 * card panel that shows either the editor or a message. refresh loads that text through the
 * TextAccessor and enables editing only when the accessor reports text; it also resets the undo
 * session and the dirty flag. Edits set dirty through DirtyFlagListener, and Enter/Tab, focus
 * loss, document data events and notifications write the text back. The helper classes work
 * directly on its package-private fields. registerObservers must run before refresh or
 * setLabelSource, because refresh calls undoSupport.discardSession().
 */
package unnamed;

import com.lorrerel.app.RichTextUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.LinkEditorKit;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLDocument;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuListener;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;

public final class Palette
{
	/**
	 * These document listeners are attached only while a JTextPane holds permanent focus.
	 * PaletteFocusListener adds them when focus is gained and removes them when it is lost.
	 */
	HashSet pendingListeners = new HashSet();
	
	public static final Color SHADE_COLOR = new Color(0f, 0f, 0f, 0.33f);
	public static final Color ACCENT_COLOR = new Color(1f, 0f, 0f, 0.5f);

	final FLDocument document;
	final JTextComponent textComponent;
	final TextAccessor textAccessor;
	
	/**
	 * Only refresh sets this; it is null whenever the document has no single selection.
	 */
	ElementId elementId;
	private JComponent cardPanel;
	private JLabel messageLabel;
	private JComponent editorComponent;
	private LabelSource labelSource;
	private CardLayout cardLayout;
	private CaretListener caretListener;	// Not used if text component is not JTextPane
	private boolean caretListenerAttached;	// Not used if text component is not JTextPane
	private Observer refreshObserver;
	private Observer commitObserver;
	private Observer autoApplyObserver;
	private Observer commitAndRefreshObserver;
	private UndoSupport undoSupport;
	MenuListener menuListener;	// Not used if text component is not JTextPane
	/**
	 * True when the component's document changed after the last refresh or write-back.
	 */
	boolean dirty;

	public Palette(FLDocument document, JTextComponent textComponent, TextAccessor textAccessor)
	{
		this.document = document;
		this.textComponent = textComponent;
		UiUtils.addEnabledBackgroundListener(this.textComponent);
		// The component starts disabled until refresh finds an element whose text is editable.
		this.textComponent.setEnabled(false);

		// A text field goes straight onto the card. Any other component is wrapped in a scroll
		// pane with an always-visible vertical bar and no horizontal bar.
		if (this.textComponent instanceof JTextField)
			this.editorComponent = this.textComponent;
		else
		{
			this.editorComponent = new JScrollPane(this.textComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			// When the platform reports the pane as scrollable and the component is a JTextArea,
			// one row is added, so a 4-row area becomes 5 rows.
			if (ApplicationPlatform.getInstance().isScrollable((JScrollPane)this.editorComponent)	&& this.textComponent instanceof JTextArea)
			{
				JTextArea textArea = (JTextArea)this.textComponent;
				int rows = textArea.getRows();
				rows++;
				textArea.setRows(rows);
			}
		}
		
		this.textAccessor = textAccessor;
		
		refreshObserver = new RefreshObserver(this);
		commitObserver = new CommitObserver(this);
		commitAndRefreshObserver = new CommitAndRefreshObserver(this);
		autoApplyObserver = new AutoApplyObserver(this);
		
		if (this.textComponent instanceof JTextPane)
			menuListener = RichTextUtils.createMenuListener((JTextPane)this.textComponent, false);

		// One action instance serves both Enter in a text field and Tab/Shift-Tab in any
		// component.
		final Action enterAction = new EnterKeyAction(this);

		if (this.textComponent instanceof JTextField)
			((JTextField)this.textComponent).addActionListener(enterAction);
		
		FocusListener focusListener = new PaletteFocusListener(this);
		textComponent.addFocusListener(focusListener);
		// This listener is registered on the document itself rather than through the notification
		// center, so it is active from construction onward.
		Observer commitOnSaveObserver = new CommitOnSaveObserver(this);
		document.addDataListener(commitOnSaveObserver);
		
		// Map "TAB" and "shift-TAB" to the commit action.

		String tabKeystrokeCommand = "tabKeyStroke";
		KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		KeyStroke shiftTabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);
		
		InputMap inputMap = this.textComponent.getInputMap();

		inputMap.put(tabKeyStroke, tabKeystrokeCommand);
		inputMap.put(shiftTabKeyStroke, tabKeystrokeCommand);

		ActionMap actionMap = this.textComponent.getActionMap();
		// Both keystrokes resolve to the same command name, so both run enterAction.
		actionMap.put(tabKeystrokeCommand, enterAction);
		
		// The card names used here must match the names refresh passes to cardLayout.show.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(editorComponent, "Note Text Card");
		JPanel messageCard = new JPanel(new BorderLayout());
		messageLabel = new JLabel();
		messageLabel.setFont(messageLabel.getFont().deriveFont(Font.PLAIN, 14f));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setVerticalAlignment(SwingConstants.CENTER);
		messageLabel.setForeground(Color.GRAY);
		messageCard.add(messageLabel, BorderLayout.CENTER);
		// The right inset is 17 when the platform uses a native menu bar and 5 otherwise.
		Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 5, ApplicationPlatform.getInstance().isNativeMenuBar() ? 17 : 5);
		messageCard.setBorder(emptyBorder);
		cardPanel.add(messageCard, "Message Card");
	}

	public final void addPendingListener(DocumentListener documentListener)
	{
		// The listener is only recorded here; it is attached to the document later, on permanent
		// focus gain.
		pendingListeners.add(documentListener);
	}

	public final void setCaretListener(CaretListener caretListener)
	{
		this.caretListener = caretListener;
	}

	final void refresh()
	{
		elementId = document.getSingleSelection();
		
		// No single selection: the component is disabled and shows the label text. The message
		// card appears only when a label source exists. The caret listener gets one last caret
		// event before it is detached.
		if (elementId == null)
		{
			textComponent.setEnabled(false);
			textComponent.getDocument().removeUndoableEditListener(undoSupport);

			// A text field receives plain text, while any other component receives the text
			// converted to HTML.
			if (textComponent instanceof JTextField)
				((JTextField)textComponent).setText(getMessageText());
			else
				textComponent.setText(RichTextUtils.toHtml(getMessageText()));
				
			if (labelSource != null)
			{
				messageLabel.setText(labelSource.getLabel(this));
				cardLayout.show(cardPanel, "Message Card");
			}
			
			if (caretListener != null && caretListenerAttached)
			{
				textComponent.removeCaretListener(caretListener);
				caretListener.caretUpdate(new PaletteCaretEvent(this, textComponent));
				caretListenerAttached = false;
			}
			undoSupport.discardSession();
			dirty = false;
			return;
		}
		
		ElementId thisElementId = elementId;
		JTextComponent thisTextComponent = textComponent;

		// An element without text is shown as an empty, disabled editor.
		final boolean editable = textAccessor.hasText(document, thisElementId);
		
		String text = editable ? textAccessor.getText(document, thisElementId) : "";
		if (text == null)
			text = "";
		
		// The undo listener is removed before setText and added back afterwards, so loading text
		// creates no undoable edits.
		textComponent.getDocument().removeUndoableEditListener(undoSupport);
		
		if (thisTextComponent instanceof JTextField)
			((JTextField)thisTextComponent).setText(text);
		else
		{
			// Every component that is not a JTextField is cast to JTextPane here, so it must be
			// one.
			Font baseFont = document.getDefaultNoteFont().toFont();
			EditorKit editorKit = ((JTextPane)thisTextComponent).getEditorKit();

			// The attached flag keeps the caret listener from being added twice across repeated
			// refreshes.
			if (caretListener != null && !caretListenerAttached)
			{
				thisTextComponent.addCaretListener(caretListener);
				caretListenerAttached = true;
			}

			thisTextComponent.setFont(baseFont);

			if (editorKit instanceof LinkEditorKit)
				((LinkEditorKit)editorKit).setBaseFont(baseFont);

			((JTextPane)thisTextComponent).setText(RichTextUtils.toHtml(text));
		}
		
		thisTextComponent.setEnabled(editable);
		cardLayout.show(cardPanel, "Note Text Card");
		// Selecting all the text lets typing replace a field's content at once.
		if (thisTextComponent instanceof JTextField)
			((JTextField)thisTextComponent).selectAll();
		if (editable)
			textComponent.getDocument().addUndoableEditListener(undoSupport);
		undoSupport.discardSession();
		// The flag is cleared last because setText above fires DirtyFlagListener and sets dirty.
		dirty = false;
	}

	public final FLDocument getDocument()
	{
		return document;
	}
	
	/**
	 * Stores the undo support that refresh needs and subscribes the observers. refreshObserver
	 * listens to both SELECTION_STABILIZED and refreshName, and the commit-and-refresh observer is
	 * added only when commitName is not null. Dirty tracking starts only from this call.
	 */
	public final void registerObservers(UndoSupport undoSupport, String refreshName, String commitName)
	{
		this.undoSupport = undoSupport;
		NotificationCenter center = NotificationCenter.getInstance();
		center.addObserver(refreshObserver, "SELECTION_STABILIZED", document, false);
		center.addObserver(commitObserver, "DOCUMENT_NEEDS_DATA", document, false);
		center.addObserver(refreshObserver, refreshName, document, false);
		if (commitName != null)
			center.addObserver(commitAndRefreshObserver, commitName, document, false);
		center.addObserver(autoApplyObserver, "WILL_LAYOUT", document, false);
		textComponent.getDocument().addDocumentListener(new DirtyFlagListener(this));
	}
	
	public final void commit()
	{
		if (dirty)
		{
			String text = textComponent.getText();
			textAccessor.setText(document, text, elementId);
			dirty = false;
		}
	}

	/**
	 * Returns an empty string when no label source is set.
	 */
	private String getMessageText()
	{
		String messageText;
		if (labelSource == null)
			messageText = "";
		else
			messageText = labelSource.getLabel(this);
	
		return messageText;
	}

	public final JComponent getCardPanel()
	{
		return cardPanel;
	}

	/**
	 * This method and editLink cast the component to JTextPane, so they apply only to rich-text
	 * palettes.
	 */
	public final void applyStyle(HashMap attrs)
	{
		RichTextUtils.applyStyle((JTextPane)textComponent, attrs);
	}

	public final void editLink(HashMap attrs)
	{
		RichTextUtils.editLink((JTextPane)textComponent, attrs);
	}

	public final void setLabelSource(LabelSource labelSource)
	{
		this.labelSource = labelSource;
		// The refresh runs immediately so that the message card shows the new source's label.
		refresh();
	}
}
