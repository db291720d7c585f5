/*
 * Edit-menu cut that exports the selection with the MOVE action. It is enabled only when the
 * handler's source actions include the MOVE bit: for example, COPY_OR_MOVE qualifies but COPY
 * alone does not.
 */
package com.lorrerel.app;

import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class CutAction extends TransferAction
{
	CutAction(final String s)
	{
		super(s);
	}

	@Override
	public final void performTransfer(final JComponent c, final TransferHandler transferHandler, final Clipboard clipboard, final int modifiers)
	{
		transferHandler.exportToClipboard(c, clipboard, TransferHandler.MOVE);
	}

	@Override
	final boolean canTransfer(final TransferHandler transferHandler, final Clipboard clipboard, final JComponent c)
	{
		if ((transferHandler.getSourceActions(c) & TransferHandler.MOVE) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public final TransferType getTransferType() {
		return TransferType.cut;
	}
}
