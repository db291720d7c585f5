/*
 * Popup listener attached to each ActionMenu's popup; it keeps no state and takes no action when
 * the popup shows, hides or is canceled.
 */
package com.lorrerel.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupListener implements PopupMenuListener
{
	PopupListener(ActionMenu m)
	{
	}

	public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	public final void popupMenuCanceled(PopupMenuEvent e)
	{
	}
}
