/*
 * Base of the edit actions, which act on the component last recorded for the event source's root
 * pane rather than on the source itself. actionPerformed looks up that component's weak reference
 * in EditMenu.handlers, runs performTransfer with the system clipboard, then returns focus to the
 * component. updateEnabled recomputes the enabled state from the permanent focus owner by
 * combining the transfer type's rules with the subclass's canTransfer.
 */
package com.lorrerel.app;

import com.lorrerel.ui.MenuAction;
import com.lorrerel.ui.TransferSupport;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

public abstract class TransferAction extends MenuAction {
	TransferAction(final String s) // {{{
	{
		super(s, EditMenu.resources);
		// Stays disabled until updateEnabled runs.
		setEnabled(false);
		putValue("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
	} // }}}

	public void actionPerformed(final ActionEvent actionEvent) // {{{
	{
		JComponent source = (JComponent)actionEvent.getSource();
		final WeakReference weakReference = (WeakReference)EditMenu.handlers.get(source.getRootPane());
		if (weakReference != null) {
			final JComponent c = (JComponent)weakReference.get();
			// The referenced component has been garbage collected, so there is nothing to act on.
			if (c == null) {
				return;
			}
			final TransferHandler transferHandler = c.getTransferHandler();
			final Clipboard systemClipboard = c.getToolkit().getSystemClipboard();
			try {
				if (systemClipboard != null) {
					if (transferHandler != null) {
						performTransfer(c, transferHandler, systemClipboard, actionEvent.getModifiers());
						c.requestFocusInWindow();
					}
				}
			}
			catch (IllegalStateException e) {
				// An unavailable clipboard raises IllegalStateException, which is answered with
				// the look and feel's error feedback.
				UIManager.getLookAndFeel().provideErrorFeedback(c);
			}
		}
	} // }}}

	public abstract void performTransfer(final JComponent c, final TransferHandler transferHandler, final Clipboard clipboard, final int modifiers);

	public final void updateEnabled() // {{{
	{
		Component component;

		// A focus owner that is not a JComponent leaves the current enabled state unchanged.
		if ((component = FocusManager.getCurrentManager().getPermanentFocusOwner()) instanceof JComponent) {
			final JComponent jComponent;
			setEnabled(isEnabledFor((jComponent = (JComponent)component).getTransferHandler(), jComponent));
		}
	} // }}}

	abstract boolean canTransfer(final TransferHandler transferHandler, final Clipboard clipboard, final JComponent c);

	final boolean isEnabledFor(final TransferHandler transferHandler, final JComponent component) // {{{
	{
		if (transferHandler == null) {
			return false;
		}
		final Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		final TransferType transferType = getTransferType();
		boolean allowed;

		// TransferSupport components decide for themselves. Others need a ComponentStateHandler,
		// which is pointed at the component before it is asked, and without one the action is
		// disabled.
		if (component instanceof TransferSupport) {
			allowed = transferType.allows((TransferSupport)component);
		}
		else {
			final ComponentStateHandler stateHandler;
			if ((stateHandler = ComponentStateHandler.getHandler(component)) == null) {
				allowed = false;
			}
			else {
				stateHandler.setComponent(component);
				allowed = transferType.allowsHandler(stateHandler);
			}
		}
		return (allowed && canTransfer(transferHandler, systemClipboard, component));
	} // }}}

	public abstract TransferType getTransferType();
}  // }}}
