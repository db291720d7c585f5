/*
 * Observer that keeps the Mac platform's main frame in step with the visible window count. It
 * shows the frame and moves it back off-screen when none are visible, and hides it as soon as any
 * window is visible.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;

final class WindowCountListener implements Observer
{
	private MacPlatform platform;

	WindowCountListener(MacPlatform macPlatform)
	{
		platform = macPlatform;
	}

	@Override
	public final void onNotification(Notification notification)
	{
		int numberOfVisibleWindows;
		if ((numberOfVisibleWindows = AbstractApplication.getInstance().getVisibleWindowCount()) == 0)
		{
			platform.mainFrame.setVisible(true);
			platform.mainFrame.setLocation(-2220, -2220);
		}
		else
		{
			platform.mainFrame.setVisible(false);
		}
	}
}
