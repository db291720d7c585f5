/*
 * Edit-menu delete, which is treated as a cut for enabling but never uses the clipboard. A
 * TransferSupport component receives the event's modifier bits through setDropAction; any other
 * component has its selection deleted by its ComponentStateHandler.
 */
package com.lorrerel.app;

import com.lorrerel.ui.TransferSupport;

import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class DeleteAction extends TransferAction // {{{
{
	public DeleteAction() // {{{
	{
		super("app.menu.delete");
	} // }}}

	@Override
	final boolean canTransfer(final TransferHandler transferHandler, final Clipboard clipboard, final JComponent c)
	{
		return true;
	}

	@Override
	public final TransferType getTransferType() // {{{
	{
		return TransferType.cut;
	} // }}}

	@Override
	public final void performTransfer(final JComponent component, final TransferHandler transferHandler, final Clipboard systemClipboard, final int modifiers) // {{{
	{
		if (component instanceof TransferSupport) {
			((TransferSupport)component).setDropAction(modifiers);
		}
		else {
			final ComponentStateHandler stateHandler;
			// isEnabledFor disables the action when no handler exists for the component, so a
			// handler is expected here.
			stateHandler = ComponentStateHandler.getHandler(component);
			stateHandler.deleteSelection(component);
		}
	} // }}}
}  // }}}
