package com.lannetia.app;

import com.lorrerel.WeightedChooser;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.app.RichTextUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.ParameterizedAction;
import com.lannetia.app.print.PaperSetup;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import unnamed.DateRangeShape;
import unnamed.FontSpec2;
import unnamed.LabeledNodeShape;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.TaskShape;
import unnamed.XmlUtils;

/**
 * Document model for a decision graph. Each user change is wrapped in a DocumentCommand and
 * recorded with addUndoableEdit, so changes of one action undo as one step.
 */
public class FLDocument extends BaseDocument {
	DecisionGraph graph;

	private boolean noteNumbersVisible;

	private boolean edgeAnnotationsVisible;

	/**
	 * Three header and three footer slots. setHeader and setFooter index into whatever array is
	 * current, and setHeadersAndFooters may replace these arrays.
	 */
	String[] footers = new String[] { "", "", "" };
	String[] headers = new String[] { "", "", "" };
	private boolean printShowSelectionHalo = true;
	private boolean printSaveInk = false;

	private String author = "";
	private String title = "";
	private String keywords = "";
	private String comments = "";

	private double entityTitleWidth = 1.0;
	private FontSpec2 entityTitleFont = TaskShape.defaultStartOffset();
	private FontSpec2 entityClassFont = TaskShape.defaultEndOffset();
	private FontSpec2 groupTitleFont = DateRangeShape.defaultFont();
	private FontSpec2 defaultNoteFont = LabeledNodeShape.getDefaultFont();

	/**
	 * Id of the hoisted group, or null when nothing is hoisted. setCollapsed never collapses or
	 * expands this group, and deleteSelection clears it when the group is deleted.
	 */
	private ElementId hoistKey;
	
	Set selection;
	boolean hoistingInProgress;

	ResourceBundle bndl = FLRes.StringResources.BUNDLE;

	/**
	 * Wraps the selection in a new group as one undoable command. The selection is remembered
	 * before any graph change so it can be restored after the layout.
	 */
	public final void groupSelection() {
		this.rememberSelectionBeforeLayout();

		Set hideKeys = new HashSet();
		DocumentCommand command = new DocumentCommand(this,
				bndl.getString("fl.command.group"), null, hideKeys);
		Vertex vertex = this.graph.addGroup(hideKeys, command);
		ElementId newGroupKey = vertex.getId();
		// With an empty selection the new group stays empty, but it still goes through the hoist
		// placement and layout below.
		if (!this.selection.isEmpty())
			try {
				Vertex groupVertex = this.getGroupForSelection();
				// The new group is nested under the selection's common group, so it takes the
				// place of the nodes it wraps.
				if (groupVertex != null)
					this.moveToGroup(newGroupKey, groupVertex.getId(), false,
							command);
				Iterator localIterator = ((Set) this.getSelectedNodes()).iterator();
				while (true) {
					if (!localIterator.hasNext()) {
						break;
					}
					Vertex selectedNode = (Vertex) localIterator.next();
					if ((selectedNode == null)) {
						continue;
					}
					// move the ancestor of the selected node that sits directly
					// below the common group into the new group
					Vertex ancestor = selectedNode;
					Vertex parent;
					do {
						parent = this.graph.getParent(ancestor);
						if (parent == groupVertex) {
							try {
								this.moveToGroup(ancestor.getId(), newGroupKey,
										false, command);
							} catch (MissingElementException ignored) {

							}
							break;
						}
						ancestor = parent;
					} while (parent != null);
				}
			} catch (MissingElementException ex) {
				ex.printStackTrace();
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			} catch (DocumentException ex) {
				ex.printStackTrace();
			}
		// A group that ended up at top level while a group is hoisted goes inside the hoisted
		// group rather than outside it.
		if ((this.hoistKey != null)
				&& (this.graph.getParent(vertex) == null))
			try {
				this.moveToGroup(newGroupKey, this.hoistKey, false,
						command);
			} catch (MissingElementException ex) {
				ex.printStackTrace();
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			} catch (DocumentException ex) {
				ex.printStackTrace();
			}
		// hideKeys is filled by addGroup and is handed to both the swap callback and the layout
		// request, so it must not be cleared after addGroup.
		command.end();
		this.addUndoableEdit(command);
		command.setCallback(new SetSwapTask(this, hideKeys, null));
		command.runCallback();
		this.requestLayout(true, hideKeys);
	}

	private void setSelectionCollapsed(boolean collapse, boolean delayCommand) {
		this.setCollapsed(this.getImmutableSelection(), collapse, delayCommand);
	}

	/**
	 * Collapses or expands every group among elementIds. Ids that are not groups, the hoisted
	 * group, and groups already in the requested state are skipped.
	 */
	public final void setCollapsed(Set elementIds, boolean collapse,
			boolean delay) {
		boolean collapseChanged = false;
		rememberSelectionBeforeLayout();
		DocumentCommand command = new DocumentCommand(this,
				collapse ? (this.bndl.getString("fl.command.collapse")) : (this.bndl
						.getString("fl.command.expand")));

		Iterator localIterator = elementIds.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				break;
			}

			ElementId id = (ElementId) localIterator.next();
			try {
				Vertex vertex = this.getGroupFor(id);
				if ((vertex == null) || (id.equals(this.hoistKey)))
					continue;
				if (this.graph.isCollapsed(vertex) == collapse)
					continue;
				this.graph.setVertexCollapsed(vertex, collapse, delay, command);
				collapseChanged = true;
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			}

		}

		// If nothing changed, no undo entry is recorded, although the selection was already
		// remembered above.
		if (!collapseChanged)
			return;

		command.setCallback(new GroupsChangedRunnable(this));

		command.end();
		this.addUndoableEdit(command);
		this.layoutIfNeeded(true);
		command.postEditNotify();
	}

	public final void expandAll(boolean withSubgroups) {
		this.setSelectionCollapsed(false, withSubgroups);
	}

	public final void collapseAll(boolean withSubgroups) {
		this.setSelectionCollapsed(true, withSubgroups);
	}

	/**
	 * True if at least one selected group is in the given state. Non-group ids are ignored, and an
	 * empty selection gives false.
	 */
	public final boolean hasSelectionInState(boolean collapsed) {
		boolean hasItemInState = false;
		for (Object aSelection : this.selection) {
			ElementId id = (ElementId) aSelection;
			try {
				Vertex groupVertex = this.getGroupFor(id);
				if ((groupVertex == null)
						|| (this.graph.isCollapsed(groupVertex) != collapsed))
					continue;
				hasItemInState = true;
				break;
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			}

		}

		return hasItemInState;
	}

	public final void handleDeleteKeyModifiers(int modifiers) {
		// Bit value 4 of the modifiers selects canvas deletion.
		boolean inCanvas = (modifiers & 4) != 0;
		this.handleDeleteKey(inCanvas);
	}

	/**
	 * Focus decides the route. The layout having focus, or nothing focused while the sidebar is
	 * the layout, deletes the selection directly. The canvas route goes through the delete-node
	 * action and does nothing while that action is disabled. With neither, the key is ignored.
	 */
	public final void handleDeleteKey(boolean inCanvas) {
		JComponent sidebarComponent = ((Diagram) this.getDocumentController())
				.getView().getSidebarComponent();
		JComponent layoutComponent = this.getDocumentLayout();
		JComponent canvasComponent = ((Diagram) this.getDocumentController())
				.getView().getCanvasComponent();
		if (layoutComponent.hasFocus()
				|| (!canvasComponent.hasFocus() && (sidebarComponent == layoutComponent))) {
			this.deleteSelection(inCanvas);
		} else if (canvasComponent.hasFocus()
				|| (!layoutComponent.hasFocus() && (sidebarComponent == canvasComponent))) {
			ParameterizedAction action = ((Diagram) this
					.getDocumentController()).getView().getMainFrame()
					.getDeleteNodeAction();
			if (action.isEnabled())
				action.actionPerformed(new ActionEvent(((Diagram) this
						.getDocumentController()).getView(), 0, ""));
		}
	}

	public final void deleteSelection(boolean inCanvas) {
		this.rememberSelectionBeforeLayout();
		if (this.hasSelection()) {
			Set removed = new HashSet();
			boolean deletedHoistKey = false;
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.delete"), removed, null);
			// selection is modified inside this loop, so iteration must not run over selection
			// itself.
			Iterator localIterator = ((Set) this.getSelectionCopy())
					.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					break;
				}
				ElementId id = (ElementId) localIterator.next();
				GraphElement element = this.graph.getElement(id);
				if (element != null) {
					this.graph
							.removeElement(element, inCanvas, removed, command);
					if (id.equals(this.hoistKey))
						deletedHoistKey = true;
				}
				// Ids whose element no longer exists are still dropped from the selection.
				this.selection.remove(id);
			}

			// HoistGroupEdit lets undo bring back the hoist when the hoisted group itself was
			// deleted. The hoist key is cleared only after the command has been recorded.
			if (deletedHoistKey) {
				command.addEdit(new HoistGroupEdit(this, this.hoistKey, null));
				command.setPostEditAction("HOIST_CHANGED");
			}
			this.graph.addUndoableEdit(command);

			command.end();
			this.addUndoableEdit(command);
			command.setCallback(new SetSwapTask(this, null, removed));
			command.runCallback();
			if (deletedHoistKey) {
				this.setHoistKey(null);
				this.hoistingInProgress = true;
				command.postEditNotify();
			}

			this.requestLayout(true, null);
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public final DocumentCommand createCommand(String name) {
		return new DocumentCommand(this, name);
	}

	/* author */

	public final String getAuthor() {
		return this.author;
	}

	/**
	 * An equal value records no undo entry. The same rule holds for title, keywords and comments
	 * below.
	 */
	public final void setAuthor(String author) {
		if (this.author.equals(author))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.author"));
		cmd.addEdit(new FieldChangeEdit(this, "author", author));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* title */

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		if (this.title.equals(title))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.title"));
		cmd.addEdit(new FieldChangeEdit(this, "title", title));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* keywords */

	public final String getKeywords() {
		return this.keywords;
	}

	public final void setKeywords(String keywords) {
		if (this.keywords.equals(keywords))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.keywords"));
		cmd.addEdit(new FieldChangeEdit(this, "keywords", keywords));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* comments */

	public final String getComments() {
		return this.comments;
	}

	public final void setComments(String comments) {
		if (this.comments.equals(comments))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.comments"));
		cmd.addEdit(new FieldChangeEdit(this, "comments", comments));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* headers and footers */

	public final String[] getHeaders() {
		return this.headers;
	}

	public final String[] getFooters() {
		return this.footers;
	}

	/**
	 * @param format
	 *            a string that contains tokens
	 * @param pageNumber
	 *            the current page number
	 * @param pageCount
	 *            the total number of pages
	 * @return the string with expanded tokens
	 */
	public final String expandTokens(String format, int pageNumber,
			int pageCount) {
		ResourceBundle bundle = FLRes.getInstance().BUNDLE;
		String expandedString = format.replace(
				bundle.getString("fl.token.page.number"),
				Integer.toString(pageNumber));
		expandedString = expandedString.replace(
				bundle.getString("fl.token.page.of"),
				String.format(bundle.getString("fl.format.page.of"),
						pageNumber, pageCount));
		expandedString = expandedString.replace(
				bundle.getString("fl.token.date.printed"),
				bundle.getString("fl.printed") + " "
						+ DateFormat.getDateInstance().format(new Date()));
		expandedString = expandedString.replace(
				bundle.getString("fl.token.document.name"),
				((Diagram) this.getDocumentController()).getDocumentName());
		expandedString = expandedString.replace(
				bundle.getString("fl.token.author"), this.author);
		expandedString = expandedString.replace(
				bundle.getString("fl.token.title"), this.title);
		return expandedString;
	}

	public final String[] getExpandedHeaders(int pageNumber, int pageCount) {
		return new String[] { this.expandTokens(this.headers[0], 1, 1),
				this.expandTokens(this.headers[1], 1, 1),
				this.expandTokens(this.headers[2], 1, 1) };
	}

	public final String[] getExpandedFooters(int pageNumber, int pageCount) {
		return new String[] { this.expandTokens(this.footers[0], 1, 1),
				this.expandTokens(this.footers[1], 1, 1),
				this.expandTokens(this.footers[2], 1, 1) };
	}

	/**
	 * The passed arrays are stored by reference, so later changes to them by the caller show up in
	 * the document. Nothing is recorded or posted when HeaderFooterEdit reports no changes.
	 */
	public final void setHeadersAndFooters(String[] headers, String[] footers,
			boolean delayPostEdit) {
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, headers,
				footers);
		if (headerFooterEdit.hasChanges()) {
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.set.header.footer"));
			command.addEdit(headerFooterEdit);
			command.end();
			command.setPostEditAction("HEADERS_FOOTERS_CHANGED");
			this.addUndoableEdit(command);
			this.headers = headers;
			this.footers = footers;
			command.postEditNotify();
		}
	}

	/**
	 * position must be a valid index into the current headers array. The change notification is
	 * posted whether or not the content changed.
	 */
	public final void setHeader(int position, String content) {
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, content,
				position, null, -1);
		if (headerFooterEdit.hasChanges()) {
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.set.header.footer"));
			command.addEdit(headerFooterEdit);
			command.end();
			command.setPostEditAction("HEADERS_FOOTERS_CHANGED");
			this.addUndoableEdit(command);
			this.headers[position] = content;
		}
		NotificationCenter.getInstance().postNotification(
				new Notification("HEADERS_FOOTERS_CHANGED", this));
	}

	public final void setFooter(int position, String content) {
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, null, -1,
				content, position);
		if (headerFooterEdit.hasChanges()) {
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.set.header.footer"));
			command.addEdit(headerFooterEdit);
			command.end();
			command.setPostEditAction("HEADERS_FOOTERS_CHANGED");
			this.addUndoableEdit(command);
			this.footers[position] = content;
		}
		NotificationCenter.getInstance().postNotification(
				new Notification("HEADERS_FOOTERS_CHANGED", this));
	}

	/*
	 * Printing
	 */

	public final boolean getPrintShowSelectionHalo() {
		return this.printShowSelectionHalo;
	}

	public final boolean getPrintSaveInk() {
		return this.printSaveInk;
	}

	public final void setPrintShowSelectionHalo(boolean showSelectionHalo) {
		this.printShowSelectionHalo = showSelectionHalo;
	}

	private PaperSetup mPrintPrefs;

	/**
	 * The first non-null job creates the setup, and later jobs do not replace it. With a null job
	 * and nothing cached, this returns null.
	 */
	public final PaperSetup getPrintPrefs(PrinterJob job) {
		if ((this.mPrintPrefs == null) && (job != null))
			this.mPrintPrefs = new PaperSetup(job);
		return this.mPrintPrefs;
	}

	public final void setPrintPrefs(PaperSetup prefs) {
		this.mPrintPrefs = prefs;
	}

	public final void setPrintSaveInk(boolean saveInk) {
		this.printSaveInk = saveInk;
	}

	public final boolean hasNoteText(ElementId id) {
		return getNoteText(id, true) != null;
	}

	@Nullable
	public final String getNoteText(ElementId id, boolean expanded) {
		String noteText = null;

		GraphElement element = graph.getElement(id);
		if (element != null)
			noteText = graph.getNoteText(element, expanded);

		return noteText;
	}

	public final void noteChanged(ElementId id) {
		NotificationCenter.getInstance().postNotification(
				new Notification("NOTE_CHANGED", this, id));
		this.updateViewElement(id);
		this.refreshAllItems();
	}

	/**
	 * Text that is empty after invalid XML characters are stripped is stored as null, so clearing
	 * a note removes it. The old value is converted to HTML first, so both sides of the comparison
	 * are HTML.
	 */
	public final void setNoteText(String noteHtml, ElementId id) {
		noteHtml = XmlUtils.stripInvalidXmlChars(noteHtml);
		if (noteHtml.length() == 0)
			noteHtml = null;

		GraphElement element = graph.getElement(id);
		if (element != null) {
			String oldNote = graph.getNoteValue(element);
			if (oldNote != null)
				oldNote = RichTextUtils.toHtml(oldNote);

			if (WeightedChooser.notEqual(oldNote, noteHtml)) {
				// A relayout is needed only when edge annotations are shown or the element is
				// annotated, so other notes skip it.
				boolean collapseAfterward = this.edgeAnnotationsVisible
						|| (this.isAnnotatedElement(element));
				if (collapseAfterward)
					this.rememberSelectionBeforeLayout();

				Set hideKeys = new HashSet();
				hideKeys.add(id);
				DocumentCommand command = new DocumentCommand(this,
						bndl.getString("fl.command.edit.note"), hideKeys,
						hideKeys, true);
				command.addEdit(new GraphAttributeEdit(this, id, oldNote,
						noteHtml));
				this.graph.setNoteValue(element, noteHtml, null);

				command.end();
				this.addUndoableEdit(command);
				this.noteChanged(id);
				if (collapseAfterward)
					this.layoutIfNeeded(true);
			}
		}
	}

	public final boolean getNoteNumbersVisible() {
		return this.noteNumbersVisible;
	}

	/**
	 * Setter for property {@link #noteNumbersVisible}.
	 * 
	 * @param visible
	 *            New value of property {@link #noteNumbersVisible}.
	 */
	public final void setNoteNumbersVisible(boolean visible) {
		if (visible != this.noteNumbersVisible) {
			// An empty layout or visible edge annotations require a relayout after the toggle.
			// Otherwise a view refresh is enough.
			boolean needsLayout = this.edgeAnnotationsVisible
					|| this.getDocumentLayout().isEmpty();
			if (needsLayout)
				this.rememberSelectionBeforeLayout();

			DocumentCommand command = new DocumentCommand(
					this,
					visible ? (bndl.getString("fl.command.show.note.numbers"))
							: (bndl.getString("fl.command.hide.note.numbers")),
					false);
			command.enableRefresh();
			command.addEdit(new FieldChangeEdit(this, "noteNumbersVisible",
					visible));
			command.setCallback(new DocRefreshRunnable(this));
			command.end();
			this.addUndoableEdit(command);

			if (needsLayout)
				this.layoutIfNeeded(true);
			this.refreshView();
		}
	}

	private void refreshAllItems() {
		List localList = graph.getNoteElements((UndoableEdit) null);
		Iterator localIterator = localList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				break;
			}
			GraphElement element = (GraphElement) localIterator.next();
			this.updateViewElement(element.getId());

		}

	}

	@Nullable
	public final Integer getNoteNumber(ElementId id) {
		Integer noteNumber = null;

		GraphElement element = graph.getElement(id);
		if (element != null)
			noteNumber = graph.getNoteNumber(element);

		return noteNumber;
	}

	/**
	 * Returns null when the element has no note, and 0 when it has a note but numbers are hidden.
	 * Otherwise it returns the note's number.
	 */
	@Nullable
	public final Integer getVisibleNoteNumber(ElementId id) {
		Integer visibleNoteNumber = null;

		if (FLDocument.this.hasNoteText(id)) {
			if (FLDocument.this.noteNumbersVisible)
				visibleNoteNumber = FLDocument.this.getNoteNumber(id);
			else
				visibleNoteNumber = 0;
		}

		return visibleNoteNumber;
	}

	/**
	 * Lists only numbered elements, sorted by ElementListEntry's natural order. Entries always
	 * hold note text fetched with expanded=false.
	 */
	public final ArrayList getNoteList(boolean expanded) {
		ArrayList noteList = new ArrayList();
		for (GraphElement element : (Iterable<GraphElement>) this.graph.getAllElements()) {
			if (graph.isNumbered(element)) {
				ElementId id = element.getId();
				noteList.add(new ElementListEntry(this, id, this.graph
						.getNoteNumber(element).intValue(), this.graph
						.getNoteText(element, false)));
			}
		}

		Collections.sort(noteList);
		return noteList;
	}

	/* entityTitle */

	public final boolean isEntityOrGroup(ElementId id) {
		return (hasParent(id)) || (hasGroup(id));
	}

	/**
	 * @param id
	 *            an ElementId that must designate a group or entity
	 * @return the title (may be null)
	 */
	@Nullable
	public final String getEntityTitle(ElementId id) {
		assert (isEntityOrGroup(id));

		String title = null;

		Vertex vertex = graph.getVertex(id);
		if (vertex != null)
			title = graph.getVertexLabel(vertex);

		return title;
	}

	/**
	 * Ids that are neither entity nor group are ignored. Empty titles are stored as null. The
	 * selection is remembered even when the title is unchanged.
	 */
	public final void setEntityTitle(String title, ElementId id) {
		if (isEntityOrGroup(id)) {
			this.rememberSelectionBeforeLayout();

			title = XmlUtils.stripInvalidXmlChars(title);
			if ((title != null) && (title.length() == 0))
				title = null;

			Vertex vertex = graph.getVertex(id);
			if ((vertex != null)
					&& (WeightedChooser.notEqual(
							graph.getVertexLabel(vertex), title))) {
				Set hideKeys = new HashSet();
				hideKeys.add(id);
				DocumentCommand command = new DocumentCommand(this,
						bndl.getString("fl.command.edit.title"), hideKeys,
						hideKeys, true);
				command.setPostEditAction("TITLE_CHANGED");
				this.graph.setVertexLabel(vertex, title, command);

				command.end();
				this.addUndoableEdit(command);
				this.updateViewElement(id);
				this.layoutIfNeeded(true);
				command.postEditNotify();
			}
		}
	}

	public final FontSpec2 getEntityTitleFont() {
		return this.entityTitleFont;
	}

	/**
	 * @param entityTitleFont
	 *            the entityTitleFont to set
	 */
	public final void setEntityTitleFont(FontSpec2 entityTitleFont) {
		if (!this.entityTitleFont.equals(entityTitleFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.title.font"));
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleFont",
					entityTitleFont));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.entityTitleFont = entityTitleFont;
			this.layoutIfNeeded(true);
		}
	}

	public final FontSpec2 getEntityClassFont() {
		return this.entityClassFont;
	}

	/**
	 * @param entityClassFont
	 *            the entityClassFont to set
	 */
	public final void setEntityClassFont(FontSpec2 entityClassFont) {
		if (!this.entityClassFont.equals(entityClassFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.class.font"));
			cmd.addEdit(new FieldChangeEdit(this, "entityClassFont",
					entityClassFont));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.entityClassFont = entityClassFont;
			this.layoutIfNeeded(true);
		}
	}

	public final FontSpec2 getGroupTitleFont() {
		return this.groupTitleFont;
	}

	/**
	 * @param groupTitleFont
	 *            the groupTitleFont to set
	 */
	public final void setGroupTitleFont(FontSpec2 groupTitleFont) {
		if (!this.groupTitleFont.equals(groupTitleFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.title.font"));
			cmd.addEdit(new FieldChangeEdit(this, "groupTitleFont",
					groupTitleFont));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.groupTitleFont = groupTitleFont;
			this.layoutIfNeeded(true);
		}
	}

	public final FontSpec2 getDefaultNoteFont() {
		return this.defaultNoteFont;
	}

	/**
	 * @param defaultNoteFont
	 *            the defaultNoteFont to set
	 */
	public final void setDefaultNoteFont(FontSpec2 defaultNoteFont) {
		if (!this.defaultNoteFont.equals(defaultNoteFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.default.annotation.font"));
			cmd.addEdit(new FieldChangeEdit(this, "defaultNoteFont",
					defaultNoteFont));
			cmd.end();
			cmd.setPostEditAction("NOTE_DEFAULT_FONT_CHANGED");
			this.addUndoableEdit(cmd);
			this.defaultNoteFont = defaultNoteFont;
			this.layoutIfNeeded(true);
		}
	}

	/* entityTitleWidth */

	public final double getEntityTitleWidth() {
		return this.entityTitleWidth;
	}

	public final void setEntityTitleWidth(double proportion) {
		if (proportion != this.entityTitleWidth) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.title.width"));
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleWidth", proportion));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.entityTitleWidth = proportion;
			this.layoutIfNeeded(true);
		}
	}

	/**
	 * Applies several text attributes as one undo step. A null font or a width of 0.0 means "leave
	 * unchanged". If nothing differs, no undo entry is recorded. The note-font notification is
	 * posted only when that font changed.
	 */
	public final void setTextAttributes(FontSpec2 entityTitleFont,
			FontSpec2 entityClassFont, double entityTitleWidth,
			FontSpec2 groupTitleFont, FontSpec2 defaultNoteFont) {
		DocumentCommand cmd = new DocumentCommand(this,
				bndl.getString("fl.command.set.element.text.attributes"));
		boolean edited = false;
		boolean noteFontChanged = false;
		if ((entityTitleFont != null)
				&& (!this.entityTitleFont.equals(entityTitleFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleFont",
					entityTitleFont));
			this.entityTitleFont = entityTitleFont;
			edited = true;
		}

		if ((entityClassFont != null)
				&& (!this.entityClassFont.equals(entityClassFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "entityClassFont",
					entityClassFont));
			this.entityClassFont = entityClassFont;
			edited = true;
		}
		if ((entityTitleWidth != 0.0D)
				&& (this.entityTitleWidth != entityTitleWidth)) {
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleWidth",
					entityTitleWidth));
			this.entityTitleWidth = entityTitleWidth;
			edited = true;
		}
		if ((groupTitleFont != null)
				&& (!this.groupTitleFont.equals(groupTitleFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "groupTitleFont",
					groupTitleFont));
			this.groupTitleFont = groupTitleFont;
			edited = true;
		}
		if ((defaultNoteFont != null)
				&& (!this.defaultNoteFont.equals(defaultNoteFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "defaultNoteFont",
					defaultNoteFont));
			this.defaultNoteFont = defaultNoteFont;
			edited = true;
			cmd.setPostEditAction("NOTE_DEFAULT_FONT_CHANGED");
			noteFontChanged = true;
		}
		if (edited) {
			cmd.end();
			this.addUndoableEdit(cmd);
			if (noteFontChanged)
				cmd.postEditNotify();
			this.layoutIfNeeded(true);
		}
	}

	private boolean isEntityOrGroupItem(ElementId id) {
		return (hasParent(id)) || (hasGroup(id));
	}

	/**
	 * For an entity (an element with a parent), the entity class symbol is the default and a node
	 * symbol overrides it unless it is INHERITED. For a group, the result is NONE unless a node
	 * symbol is set. A missing vertex gives NONE.
	 */
	public final Symbol getItemSymbol(ElementId id) {
		assert (isEntityOrGroupItem(id));

		Symbol symbol = Symbol.NONE;
		if (hasParent(id)) {
			Vertex vertex = graph.getVertex(id);
			if (vertex != null) {
				EntityClass entityClass = getEntityClass(id);
				assert entityClass != null;
				symbol = entityClass.getSymbol();

				Symbol nodeSymbol = getNodeSymbol(id);
				if (nodeSymbol != Symbol.INHERITED)
					symbol = nodeSymbol;
			}
		} else {
			Symbol nodeSymbol = getNodeSymbol(id);
			if (nodeSymbol != Symbol.INHERITED)
				symbol = nodeSymbol;
		}

		return symbol;
	}

	public final Symbol getNodeSymbol(ElementId id) {
		assert (isEntityOrGroupItem(id));

		Symbol symbol = Symbol.NONE;

		Vertex vertex = graph.getVertex(id);
		if (vertex != null)
			symbol = graph.getVertexSymbol(vertex);

		return symbol;
	}

	/**
	 * Same shape as setEntityTitle: ids that are neither entity nor group are ignored, and an
	 * equal symbol records nothing.
	 */
	public final void setItemSymbol(Symbol symbol, ElementId id) {
		if (isEntityOrGroupItem(id)) {
			this.rememberSelectionBeforeLayout();

			Vertex vertex = graph.getVertex(id);
			if ((vertex != null)
					&& (WeightedChooser.notEqual(
							graph.getVertexSymbol(vertex), symbol))) {
				Set hideKeys = new HashSet();
				hideKeys.add(id);
				DocumentCommand command = new DocumentCommand(this,
						bndl.getString("fl.command.set.symbol"), hideKeys,
						hideKeys, true);
				command.setPostEditAction("SYMBOL_CHANGED");
				this.graph.setVertexSymbol(vertex, symbol, command);

				command.end();
				this.addUndoableEdit(command);
				this.updateViewElement(id);
				this.layoutIfNeeded(true);
				command.postEditNotify();
			}
		}
	}
}
