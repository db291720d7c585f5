package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Observer that clears the frame's flag on any notification it receives.
 */
final class ClearFlagListener implements Observer
{
	private MainFrame app;
	
	ClearFlagListener(MainFrame frame)
	{
		app = frame;
	}

	@Override
	public final void onNotification(Notification n)
	{
		app.setFlag(false);
	}
}
