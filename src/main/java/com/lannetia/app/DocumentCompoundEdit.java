package com.lannetia.app;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

import unnamed.Notification;
import unnamed.NotificationCenter;

/**
 * One user command on a document, made of the graph and field edits recorded into it, so the
 * whole command undoes and redoes as one step.
 * <p>
 * Besides its edits the command keeps the tasks to run after each undo and redo (a task such as
 * SetSwapTask reverses itself on every run), the notification names to post after the change, and
 * the element sets the command removed and added. With layout on, undo asks for a layout that
 * selects the removed elements again and redo one that selects the added elements.
 */
public class DocumentCompoundEdit extends CompoundEdit {
	protected final FLDocument document;
	private String presentationName;
	private final Set removed;
	private final Set added;
	private final boolean layout;
	private boolean refresh;
	private final Vector tasks = new Vector();
	private final Vector notifications = new Vector();

	public DocumentCompoundEdit(FLDocument document, String presentationName) {
		this(document, presentationName, null, null);
	}

	/**
	 * Layout runs after undo and redo when either set is given.
	 */
	public DocumentCompoundEdit(FLDocument document, String presentationName, Set removed, Set added) {
		// For example, with removed given and added null, layout is on: undo reselects the removed
		// set and redo passes null.
		this(document, presentationName, removed, added, (removed != null) || (added != null));
	}

	public DocumentCompoundEdit(FLDocument document, String presentationName, boolean layout) {
		this(document, presentationName, null, null, layout);
	}

	public DocumentCompoundEdit(FLDocument document, String presentationName, Set removed, Set added, boolean layout) {
		this.document = document;
		this.presentationName = presentationName;
		this.removed = removed;
		this.added = added;
		this.layout = layout;
	}

	@Override
	public String getPresentationName() {
		return presentationName;
	}

	/**
	 * The command's own name, not that of its last graph edit as CompoundEdit would give.
	 */
	@Override
	public String getUndoPresentationName() {
		return withName(UIManager.getString("AbstractUndoableEdit.undoText"));
	}

	@Override
	public String getRedoPresentationName() {
		return withName(UIManager.getString("AbstractUndoableEdit.redoText"));
	}

	private String withName(String verb) {
		String name = getPresentationName();
		// A null or empty name yields the verb alone; otherwise the result is the verb, a space
		// and the name.
		return name == null || name.isEmpty() ? verb : verb + " " + name;
	}

	public final void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}

	public final Vector getEdits() {
		// This is CompoundEdit's live list, not a copy, so changes through it alter what undo and
		// redo replay.
		return edits;
	}

	/**
	 * Replaces the tasks with the one given.
	 */
	public final void setCallback(Runnable task) {
		tasks.clear();
		// A null task clears every task and adds none.
		if (task != null)
			tasks.add(task);
	}

	public final void addTask(Runnable task) {
		// task must not be null, because runCallback calls run on every entry.
		tasks.add(task);
	}

	public final void runCallback() {
		// Tasks run in the order added, after both undo and redo, so each must suit both
		// directions.
		for (int i = 0; i < tasks.size(); i++)
			((Runnable) tasks.elementAt(i)).run();
	}

	/**
	 * Replaces the notifications with the one given.
	 */
	public final void setPostEditAction(String notificationName) {
		notifications.clear();
		// A null name leaves the list empty.
		addNotification(notificationName);
	}

	public final void addNotification(String notificationName) {
		// Null and duplicate names are dropped, so each name is delivered at most once per undo or
		// redo.
		if (notificationName != null && !notifications.contains(notificationName))
			notifications.add(notificationName);
	}

	public final void postEditNotify() {
		for (int i = 0; i < notifications.size(); i++)
			NotificationCenter.getInstance().deliver(new Notification((String) notifications.elementAt(i), document));
	}

	/**
	 * Makes undo and redo refresh the document's view, its menus and its inspectors.
	 */
	public final void enableRefresh() {
		refresh = true;
	}

	@Override
	public void undo() {
		super.undo();
		afterChange(removed);
	}

	@Override
	public void redo() {
		super.redo();
		afterChange(added);
	}

	private void afterChange(Set selectAfterLayout) {
		// Tasks run before layout and the notifications, so both see the document as the tasks
		// leave it.
		runCallback();
		if (layout)
			document.requestLayout(true, selectAfterLayout == null ? null : new HashSet(selectAfterLayout));
		postEditNotify();
		if (refresh) {
			// Runs last, after the tasks, the layout request and the notifications.
			document.refreshView();
			// The menus and inspectors show the document's settings as they now are.
			document.getView().updateLayout();
		}
	}
}
