/*
 * Builds the Edit menu: undo and redo from the given UndoSupport when there is one, then cut,
 * copy, paste and delete actions shared by every instance. The shared actions, a weak handler map
 * and a focus listener are created once in the static block. The listener is registered for
 * permanent focus owner changes, and updateEnabled recomputes each shared action's enabled state
 * from a component's transfer handler.
 */
package com.lorrerel.app;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.PrintStream;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.TransferSupport;

import unnamed.UndoSupport;

public final class EditMenu extends ActionMenu {
	static FLResources resources;
	public static final TransferAction cutAction;
	public static final TransferAction copyAction;
	public static final TransferAction pasteAction;
	public static final TransferAction clearAction;
	private final UndoSupport undoRedo;
	static WeakHashMap handlers;
	static PrintStream console;

	static {
		// The application singleton is requested before its static resources are read.
		AbstractApplication.getInstance();
		resources = AbstractApplication.resources;
		cutAction = new CutAction("app.menu.cut");
		copyAction = new CopyAction("app.menu.copy");
		pasteAction = new PasteAction("app.menu.paste");
		clearAction = new DeleteAction();
		NullOutputStream nullOut = new NullOutputStream();
		console = new PrintStream(nullOut);
		handlers = new WeakHashMap();
		TransferHandlerTracker pcl = new TransferHandlerTracker();
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Only permanent focus changes are observed, not temporary ones such as opening a menu.
		keyboardFocusManager.addPropertyChangeListener("permanentFocusOwner", pcl);
	}

	public EditMenu(UndoSupport undoSupport) {
		super(new ActionDescriptor("app.menu.edit", AbstractApplication.getInstance().getAppResources()));
		undoRedo = undoSupport;
		if (undoRedo != null) {
			// The menu item returned by addAction is handed back to the undo support for the undo
			// and redo actions.
			undoRedo.bindUndoButton(addAction(undoRedo.getUndoAction()));
		}
		if (undoRedo != null) {
			undoRedo.bindRedoButton(addAction(undoRedo.getRedoAction()));
		}
		addSeparator();
		addAction(cutAction);
		addAction(copyAction);
		addAction(pasteAction);
		addAction(clearAction);
	}

	public static void updateEnabled(TransferSupport support) {
		// support must also be a JComponent, since each check casts it.
		TransferHandler handler = support.getTransferHandler();
		cutAction.setEnabled(cutAction.isEnabledFor(handler, (JComponent)support));
		copyAction.setEnabled(copyAction.isEnabledFor(handler, (JComponent)support));
		pasteAction.setEnabled(pasteAction.isEnabledFor(handler, (JComponent)support));
		clearAction.setEnabled(clearAction.isEnabledFor(handler, (JComponent)support));
	}

	/**
	 * With no undo support, both undo and redo do nothing.
	 */
	public final void undo() {
		if (undoRedo != null) {
			Action action = undoRedo.getUndoAction();
			if (action.isEnabled()) {
				// A disabled action is skipped rather than invoked.
				action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "undo"));
			}
		}
	}

	public final void redo() {
		if (undoRedo != null) {
			Action action = undoRedo.getRedoAction();
			if (action.isEnabled()) {
				action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "redo"));
			}
		}
	}
}
