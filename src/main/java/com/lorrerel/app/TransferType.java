package com.lorrerel.app;

import javax.swing.JComponent;

import com.lorrerel.ui.TransferSupport;

/**
 * The kind of clipboard transfer an edit command makes, and whether a component allows it now.
 */
public enum TransferType
{
	/** Takes the selection out (cut and delete): needs a selection that may be removed. */
	cut,
	/** Copies the selection: needs a selection. */
	copy,
	/** Puts clipboard contents in: needs a component that takes them. */
	paste;

	/**
	 * For a component that tells its own drag, drop and move support.
	 */
	public final boolean allows(final TransferSupport support)
	{
		switch (this) {
		// Cut also takes the data away, so it needs move support as well as drag.
		case cut: return support.isDragEnabled() && support.isMoveEnabled();
		case copy: return support.isDragEnabled();
		// Paste needs a component that accepts a drop.
		default: return support.isDropEnabled();
		}
	}

	/**
	 * For a component whose state a ComponentStateHandler reports (the handler's component).
	 */
	public final boolean allowsHandler(final ComponentStateHandler handler)
	{
		final JComponent c = handler.getComponent();
		switch (this) {
		// Cut removes the selection, so the component must be writable as well as have one.
		case cut: return handler.isWritable(c) && handler.hasSelection(c);
		case copy: return handler.hasSelection(c);
		default: return handler.isWritable(c);
		}
	}
}
