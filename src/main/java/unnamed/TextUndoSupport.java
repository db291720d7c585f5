/*
 * Gives a text component its own undo history. Document edits are gathered in pendingEdit until
 * the caret moves without a document change, then committed to undoManager as one step. Edits from
 * other sources go back to the owning UndoSupport. undoCount and pendingCount drive hasEdits and
 * the owner's modified notice, and updateActions names and enables the undo and redo actions.
 */
package unnamed;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.UIRes;

import javax.swing.Action;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

public class TextUndoSupport implements UndoProvider, CaretListener, DocumentListener, UndoableEditListener, EditHandler {
	/**
	 * Committed typing groups, one undo step each.
	 */
	UndoManager undoManager = new UndoManager();
	/**
	 * Open typing group, or null after a commit until the next edit arrives.
	 */
	CompoundEdit pendingEdit = newPendingEdit();
	/**
	 * Committed steps minus undone ones; pendingCount counts the edits in the open group.
	 */
	int undoCount = 0;
	private int pendingCount = 0;
	/**
	 * Set by every document change, so the caret event that follows the change does not close the
	 * group.
	 */
	private boolean afterUndo = false;
	private Action undoAction;
	private Action redoAction;
	final UndoSupport owner;
	private Document doc;
	/**
	 * True while a text undo or redo runs, so its own edits are not gathered.
	 */
	boolean undoing = false;
	JTextComponent textComponent;
	private static String undoLabel;
	private static final boolean assertionsDisabled;
	static {
		assertionsDisabled = !TextUndoSupport.class.desiredAssertionStatus();
		undoLabel = ActionDescriptor.stripMnemonic(UIRes.resources.getLabel("undoItem"));
		// A static field may be assigned before its declaration; the declaration below has no
		// initializer, so this value stays.
		redoLabel = ActionDescriptor.stripMnemonic(UIRes.resources.getLabel("redoItem"));
	}

	public TextUndoSupport(JTextComponent textComponent, UndoSupport owner) {
		this.textComponent = textComponent;
		this.owner = owner;
		undoAction = new TextUndoAction(this, "undoItem", UIRes.resources);
		redoAction = new TextRedoAction(this, "redoItem", UIRes.resources);
		undoAction.putValue("TEXT_UNDO_ACTION", Boolean.TRUE);
		redoAction.putValue("TEXT_UNDO_ACTION", Boolean.TRUE);
		// pendingEdit starts as an empty group, so both actions start disabled.
		this.updateActions();
		doc = textComponent.getDocument();
		doc.addDocumentListener(this);
		textComponent.addCaretListener(this);
	}

	public final JTextComponent getTextComponent() {
		return textComponent;
	}

	final boolean hasEdits() {
		if (this.undoCount == 0 && this.pendingCount == 0) {
			return false;
		}
		return true;
	}

	final void bumpUndoCount() {
		++this.undoCount;
		this.owner.fireModifiedChanged();
	}

	/**
	 * Creates an UndoManager for pending typing that keeps every edit.
	 */
	private static UndoManager newPendingEdit() {
		UndoManager edit = new UndoManager();
		edit.setLimit(-1);
		return edit;
	}

	private void resetPendingCount() {
		this.pendingCount = 0;
		this.owner.fireModifiedChanged();
	}

	final void commitPendingEdit() {
		// UndoManager.end drops any edits that were undone inside the group before closing it.
		this.pendingEdit.end();
		this.resetPendingCount();
		this.undoManager.addEdit(this.pendingEdit);
		this.bumpUndoCount();
		// Requires a pending group; the next document edit starts a new one.
		this.pendingEdit = null;
	}

	public final Action getUndoAction() {
		return undoAction;
	}

	public final Action getRedoAction() {
		return redoAction;
	}

	public final void reset() {
		if (this.pendingEdit != null) {
			this.pendingEdit.die();
		}
		this.pendingEdit = null;
		this.undoManager = new UndoManager();
		this.undoCount = 0;
		this.owner.fireModifiedChanged();
		this.resetPendingCount();
		this.updateActions();
	}

	@Override
	public void caretUpdate(CaretEvent caretevent) {
		// Typing "ab": each insert sets afterUndo, so the caret moves it causes keep the group
		// open; a later click or arrow key arrives with afterUndo false and commits the group.
		if (!this.afterUndo && this.pendingEdit != null) {
			this.commitPendingEdit();
		}
		this.afterUndo = false;
	}

	@Override
	public void changedUpdate(DocumentEvent documentevent) {
		this.afterUndo = true;
	}

	@Override
	public void insertUpdate(DocumentEvent documentevent) {
		this.afterUndo = true;
	}

	@Override
	public void removeUpdate(DocumentEvent documentevent) {
		this.afterUndo = true;
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent undoableedit) {
		if (undoableedit.getSource() == this.textComponent.getDocument()) {
			if (!assertionsDisabled && undoableedit.getEdit().getPresentationName() == null) {
				throw new AssertionError();
			}
			// Each edit joins the open group, and a new group is created when the last one was
			// committed.
			if (!this.undoing) {
				if (this.pendingEdit == null) {
					this.pendingEdit = newPendingEdit();
				}
				this.pendingEdit.addEdit(undoableedit.getEdit());
				++this.pendingCount;
				this.owner.fireModifiedChanged();
				this.updateActions();
			}
		} else {
			// An edit from another source hands undo back to the owner, which records it, and it
			// still counts as a step here.
			this.owner.setDelegate(this.owner);
			this.owner.undoableEditHappened(undoableedit);
			this.bumpUndoCount();
		}
	}

	/**
	 * Brings the undo and redo actions up to date when UndoSupport hands control over.
	 */
	@Override
	public final void update() {
		this.updateActions();
	}

	final void updateActions() {
		CompoundEdit peedit = this.currentEdit();
		// Undo follows the open group when there is one, while redo follows only the committed
		// history.
		if (peedit.canUndo()) {
			String name = peedit.getUndoPresentationName();
			this.undoAction.putValue("Name", name);
			this.undoAction.putValue("ShortDescription", name);
			this.undoAction.setEnabled(true);
		} else {
			this.undoAction.putValue("Name", undoLabel);
			this.undoAction.putValue("ShortDescription", undoLabel);
			this.undoAction.setEnabled(false);
		}
		if (this.undoManager.canRedo()) {
			String name = this.undoManager.getRedoPresentationName();
			this.redoAction.putValue("Name", name);
			this.redoAction.putValue("ShortDescription", name);
			this.redoAction.setEnabled(true);
		} else {
			this.redoAction.putValue("Name", redoLabel);
			this.redoAction.putValue("ShortDescription", redoLabel);
			this.redoAction.setEnabled(false);
		}
	}

	private CompoundEdit currentEdit() {
		CompoundEdit peedit;
		if (this.pendingEdit == null) {
			peedit = this.undoManager;
		} else {
			peedit = this.pendingEdit;
		}
		return peedit;
	}

	@Override
	public final String getUndoName() {
		// Unlike updateActions, these four methods read the open group whenever one exists.
		return this.currentEdit().getUndoPresentationName();
	}

	@Override
	public final String getRedoName() {
		return this.currentEdit().getRedoPresentationName();
	}

	@Override
	public final boolean canUndo2() {
		return this.currentEdit().canUndo();
	}

	@Override
	public final boolean canRedo2() {
		return this.currentEdit().canRedo();
	}

	private static String redoLabel;
}
