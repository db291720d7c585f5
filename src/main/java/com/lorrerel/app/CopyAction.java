/*
 * Edit-menu copy that exports the focused component's selection to the clipboard as a copy. It is
 * enabled whenever the handler offers any source action, so a handler that supports only MOVE
 * still allows copying.
 */
package com.lorrerel.app;

import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class CopyAction extends TransferAction
{
	CopyAction(final String s)
	{
		super(s);
	}

	@Override
	public final void performTransfer(final JComponent c, final TransferHandler transferHandler, final Clipboard clipboard, final int modifiers)
	{
		transferHandler.exportToClipboard(c, clipboard, TransferHandler.COPY);
	}

	@Override
	final boolean canTransfer(final TransferHandler transferHandler, final Clipboard clipboard, final JComponent c)
	{
		if (transferHandler.getSourceActions(c) != TransferHandler.NONE) {
			return true;
		}
		return false;
	}

	@Override
	public final TransferType getTransferType() {
		return TransferType.copy;
	}
}
