/*
 * Sets up and starts the application: it installs the default handler for uncaught exceptions and
 * gesture table mode, then creates the application object. It adds a single-instance guard only
 * under Web Start, and finally queues a StartupTask on the Swing event thread.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.SingleInstanceGuard;
import com.lannetia.app.FLApplication;

import javax.swing.SwingUtilities;

final class AppLauncher implements Runnable
{
	final String[] args;

	AppLauncher(String[] args)
    {
	    this.args = args;
    }
	
	@Override
	public final void run()
	{
        Thread.setDefaultUncaughtExceptionHandler(LanneTia.getDefaultExceptionHandler());
        LanneTia.installGestureTableMode();
        FLApplication app = new FLApplication(null);
		if (AbstractApplication.isWebStart())
		{
			SingleInstanceGuard.install(app);
		}
		StartupTask startupTask = new StartupTask(this, app);
		// The StartupTask gets this launcher and the application, and runs after the current
		// events are handled.
		SwingUtilities.invokeLater(startupTask);
	}
	
}
