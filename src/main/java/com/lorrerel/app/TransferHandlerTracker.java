/*
 * Listener that runs when the new value is a component with a transfer handler. It records that
 * component weakly as the edit target for the root pane found by ActionMenuItem.findRootPane, then
 * refreshes the enabled state of cut, copy, paste and clear. A component without a handler leaves
 * the earlier target in place.
 */
package com.lorrerel.app;

import com.lorrerel.ui.ActionMenuItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

final class TransferHandlerTracker implements PropertyChangeListener // {{{
{
	@Override
	public final void propertyChange(final PropertyChangeEvent evt) {
		final Object newValue;
		if ((newValue = evt.getNewValue()) instanceof JComponent) {
			final JComponent jComponent;
			jComponent = (JComponent)newValue;
			if (jComponent.getTransferHandler() != null) {
				EditMenu.handlers.put(ActionMenuItem.findRootPane(jComponent), new WeakReference(jComponent));
				EditMenu.cutAction.updateEnabled();
				EditMenu.copyAction.updateEnabled();
				EditMenu.pasteAction.updateEnabled();
				EditMenu.clearAction.updateEnabled();
			}
		}
	}
}
// }}}
