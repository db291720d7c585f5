/*
 * Edit-menu paste that imports the clipboard contents into the focused component through its
 * transfer handler, and does nothing when the clipboard is empty.
 */
package com.lorrerel.app;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.PrintStream;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class PasteAction extends TransferAction
{
	PasteAction(final String s)
	{
		super(s);
	}

	@Override
	public final void performTransfer(final JComponent c, final TransferHandler transferHandler, final Clipboard clipboard, final int modifiers)
	{
		final Transferable transferable;
		if ((transferable = clipboard.getContents(null)) != null) {
			transferHandler.importData(c, transferable);
		}
	}

	@Override
	final boolean canTransfer(final TransferHandler transferHandler, final Clipboard clipboard, final JComponent c)
	{
		// Standard error is redirected to the edit menu's console while the clipboard is queried,
		// then restored. Any exception leaves the flavor list null, which disables paste.
		final PrintStream console = System.err;
		System.setErr(EditMenu.console);
		DataFlavor[] availableDataFlavors = null;
		try {
			availableDataFlavors = clipboard.getAvailableDataFlavors();
		} catch (final Exception e) {}
		System.setErr(console);
		if (availableDataFlavors != null && transferHandler.canImport(c, availableDataFlavors)) {
			return true;
		}
		return false;
	}

	@Override
	public final TransferType getTransferType() {
		return TransferType.paste;
	}
}
