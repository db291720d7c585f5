/*
 * Routes undoable edits either to a TextUndoSupport session for one text field or to its own
 * OwnedUndoManager. It keeps the shared undo and redo actions in step with whichever provider is
 * the current delegate. Document edits are accepted only from the text component recorded as
 * focused in the focus owner's root pane. Other edits are stored here and counted in editDepth,
 * which backs hasModifications and the modified listeners. setDelegate refreshes the registered
 * edit handlers, such as the button binders, when the delegate changes.
 */
package unnamed;

import com.lorrerel.ui.UIRes;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

/**
 * Support for undo in a text document.
 *
 */
public class UndoSupport implements UndoProvider, UndoableEditListener {
	final UIRes res = UIRes.INSTANCE;
	OwnedUndoManager undoManager = new OwnedUndoManager(this);
	private final UndoAction undoAction = new UndoAction(this);
	private final RedoAction redoAction = new RedoAction(this);
	PropertyChangeSupport changeSupport;
	private PropertyChangeSupport modifiedSupport;
	/**
	 * Provider whose state updateActions reads, either this object or the active text session; it
	 * is null until setDelegate is first called.
	 */
	UndoProvider delegate = null;
	public boolean enabled;
	/**
	 * Static map shared by all instances, looked up by root pane to find that pane's focused
	 * component.
	 */
	static HashMap focusedComponents = new HashMap();
	/**
	 * Net count of edits recorded here since the last reset; each non-document edit raises it and
	 * decrementEditCount lowers it.
	 */
	int editDepth = 0;
	private List handlers;
	private TextUndoSupport activeSession;

	static {
		// Registered once per class load, listening to permanentFocusOwner changes for the whole
		// application.
		RootPaneMapListener focusListener = new RootPaneMapListener();
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyboardFocusManager.addPropertyChangeListener("permanentFocusOwner", focusListener);
	}

	public UndoSupport() {
		this.changeSupport = new PropertyChangeSupport(this);
		this.modifiedSupport = new PropertyChangeSupport(this);
		this.delegate = null;
		this.editDepth = 0;
		this.handlers = new LinkedList();
		this.activeSession = null;
	}

	@Override
	public final Action getUndoAction() {
		return this.undoAction;
	}

	@Override
	public final Action getRedoAction() {
		return this.redoAction;
	}

	@Override
	public final boolean canUndo2() {
		return this.undoManager.canUndo();
	}

	@Override
	public final boolean canRedo2() {
		return this.undoManager.canRedo();
	}

	@Override
	public final String getUndoName() {
		return this.undoManager.getUndoPresentationName();
	}

	@Override
	public final String getRedoName() {
		return this.undoManager.getRedoPresentationName();
	}

	public final void resetEditCount() {
		this.editDepth = 0;
		this.fireModifiedChanged();
	}

	final void incrementEditCount() {
		++this.editDepth;
		this.fireModifiedChanged();
	}

	/**
	 * True when editDepth is non-zero in either direction, or when the active text session reports
	 * edits.
	 */
	public final boolean hasModifications() {
		if (this.editDepth != 0 || this.activeSession != null && this.activeSession.hasEdits()) {
			return true;
		}
		return false;
	}

	/**
	 * Switching the delegate to this object resets any active session. Handlers are refreshed only
	 * when the delegate object actually changes, so setting the same delegate twice refreshes them
	 * once.
	 */
	public final void setDelegate(UndoProvider newDelegate) {
		UndoProvider old = this.delegate;
		this.delegate = newDelegate;
		if (this.delegate == this && this.activeSession != null) {
			this.activeSession.reset();
		}
		if (this.delegate != old) {
			for (Iterator i = this.handlers.iterator(); i.hasNext();) {
				EditHandler handler = (EditHandler) i.next();
				handler.update();
			}
		}
		return;
	}

	public final void discardSession() {
		if (this.activeSession != null) {
			this.activeSession.reset();
		}
		this.activeSession = null;
	}

	private void addEditHandler(EditHandler handler) {
		this.handlers.add(handler);
	}

	/**
	 * Binders are kept as edit handlers and refreshed in setDelegate.
	 */
	public final void bindUndoButton(AbstractButton button) {
		this.addEditHandler(new UndoButtonBinder(this, button));
	}

	public final void bindRedoButton(AbstractButton button) {
		this.addEditHandler(new RedoButtonBinder(this, button));
	}

	// implement UndoableEditListener
	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		if (e == null) {
			return;
		}
		Object src = e.getSource();
		if (src instanceof Document) {
			Document doc = (Document) src;
			// A new session is needed when none exists or the current one edits a different
			// document.
			if (this.activeSession == null || this.activeSession.getTextComponent().getDocument() != doc) {
				UndoSupport us = this;
				// The source document is matched to the focused text field of the same root pane;
				// the edit is ignored when they do not agree.
				Object focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
				Object focusedComponent = focusOwner instanceof JComponent ? UndoSupport.focusedComponents.get(((JComponent) focusOwner).getRootPane()) : null;
				if (!(focusedComponent instanceof JTextComponent) || ((JTextComponent) focusedComponent).getDocument() != doc) {
					return;
				}
				us.activeSession = new TextUndoSupport((JTextComponent) focusedComponent, us);
			}
			if (this.activeSession == null) {
				return;
			}
			// The text session takes over the undo and redo actions while text is typed.
			this.setDelegate(this.activeSession);
			this.addEditHandler(this.activeSession);
			this.activeSession.undoableEditHappened(e);
		} else { // Not a document: record the edit here
			// Edits from any other source go into this object's own manager, which becomes the
			// delegate.
			UndoSupport us = this;
			this.setDelegate(us);
			UndoableEdit edit = e.getEdit();
			us.undoManager.addEdit(edit);
			us.updateActions();
			this.incrementEditCount();
		}
		// Runs after both branches so the actions reflect the delegate just chosen.
		this.updateActions();
	}

	/**
	 * Enables each action from the delegate's state and names it with the delegate's presentation
	 * name. When nothing can be undone or redone, the action takes the name held by this object's
	 * own action instead. For example, an empty history disables both actions and restores the
	 * default names.
	 */
	public final void updateActions() {
		boolean canUndo = this.delegate.canUndo2();
		boolean canRedo = this.delegate.canRedo2();
		Action undoAction = this.delegate.getUndoAction();
		Action redoAction = this.delegate.getRedoAction();
		undoAction.setEnabled(canUndo);
		redoAction.setEnabled(canRedo);
		if (canUndo) {
			undoAction.putValue("Name", this.delegate.getUndoName());
		} else {
			undoAction.putValue("Name", this.undoAction.name);
		}
		redoAction.putValue("Name", canRedo ? this.delegate.getRedoName() : this.redoAction.name);
	}

	public final void clearHistory() {
		// Setting the delegate to this first resets any text session before the history is
		// emptied.
		this.setDelegate(this);
		this.undoManager.discardAllEdits();
	}

	public final void setLimit(int limit) {
		this.undoManager.setLimit(limit);
	}

	public final void addChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

	public final void addModifiedListener(PropertyChangeListener listener) {
		this.modifiedSupport.addPropertyChangeListener(listener);
	}

	final void fireModifiedChanged() {
		// The old and new values 0 and 1 always differ, so PropertyChangeSupport fires on every
		// call; listeners should re-read hasModifications rather than use the values.
		this.modifiedSupport.firePropertyChange("ModifiedStateChanged", 0, 1);
	}

	public final UndoableEdit getEditToBeUndone() {
		return this.undoManager.editToBeUndone();
	}

	public final void discardLastEdit() {
		this.undoManager.discardLastEdit();
	}

	public final void endEdits() {
		this.undoManager.trimRedoEdits();
	}

	/**
	 * Static counterpart of incrementEditCount, taking the instance whose count to lower.
	 */
	static void decrementEditCount(UndoSupport undoSupport) {
		undoSupport.editDepth--;
		undoSupport.fireModifiedChanged();
	}
}
