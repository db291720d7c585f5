/*
 * Reacts to each notification by reading the application's visible window count and switching the
 * owner's frame: shown at (-2220, -2220) when the count is zero, hidden otherwise.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;

final class VisibilityHandler implements Observer
{
	private LinuxPlatform owner;

	VisibilityHandler(LinuxPlatform linuxPlatform)
	{
		owner = linuxPlatform;
	}

	@Override
	public final void onNotification(Notification n)
	{
		final int window_count = AbstractApplication.getInstance().getVisibleWindowCount();
		if (window_count == 0)
		{
			// keep the frame shown, but far off screen
			owner.frame.setVisible(true);
			owner.frame.setLocation(-2220, -2220);
		}
		else
		{
			owner.frame.setVisible(false);
		}
	}
}
