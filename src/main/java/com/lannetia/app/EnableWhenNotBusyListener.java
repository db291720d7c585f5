/*
 * Observer that, on any notification, enables or disables an action by whether the document has a
 * selection in the given state, leaving it untouched while a layout is pending.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

import javax.swing.Action;

final class EnableWhenNotBusyListener implements Observer
{
	private MainFrame app;
	private Action action;
	private boolean enabledFlag;
	
	EnableWhenNotBusyListener(MainFrame frame, Action a, boolean collapsed)
	{
		app = frame;
		action = a;
		enabledFlag = collapsed;
	}

	@Override
	public final void onNotification(Notification nn)
	{
		if (!app.document.isLayoutNeeded())
			action.setEnabled(app.document.hasSelectionInState(enabledFlag));
	}
}
