/*
 * Startup step: opens the command-line files or a new untitled document, flushes pending files,
 * and shows the window when the platform is visible.
 */
package unnamed;

import com.lorrerel.ui.ApplicationPlatform;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;

final class StartupTask implements Runnable
{
	private AppLauncher	_appLauncher;
	private FLApplication _application;

	StartupTask(final AppLauncher appLauncher, final FLApplication application)
	{
		_appLauncher = appLauncher;
		_application = application;
	}

	@Override
	public final void run()
	{
		Edition.getInstance();
		
		boolean newUntitled = false;

		// With no arguments and no window, a new document is made at once; otherwise arguments are
		// processed, and a new one follows only if nothing opened and no window exists.
		if (_appLauncher.args.length == 0 && _application.getWindowCount() == 0)
			newUntitled = true;
		else
		{
			final boolean didOpen = _application.processArguments(_appLauncher.args);
			if (!didOpen)
				if (_application.getWindowCount() == 0)
					newUntitled = true;
		}

		if (newUntitled)
			_application.newDocument();

		_application.flushPendingFiles();

		if (ApplicationPlatform.getInstance().isVisible())
			_application.showWindow();
	}
}
