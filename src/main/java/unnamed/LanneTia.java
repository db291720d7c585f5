/*
 * Starts the application. It checks whether this is a debugging build, applies the edition and
 * staging command-line options only in that case, and then hands all arguments to AppLauncher on
 * the Swing event thread.
 */
package unnamed;

import com.lorrerel.ui.PreferenceBinder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;

import javax.swing.SwingUtilities;

public class LanneTia {
	
	private static Thread.UncaughtExceptionHandler defaultExceptionHandler;
	
	static {
		defaultExceptionHandler = new ErrorReporter();
	}
	
	private LanneTia() {
	}
	
	public static void main(String args[]) {
		boolean debugging = false;
		
		try {
			// The build counts as debugging only when this class can be loaded; otherwise all
			// arguments are left for AppLauncher alone.
			Class.forName("com.lannetia.app.edition.DebuggingEdition");
			debugging = true;
		} catch (ClassNotFoundException e) {
			// not a debugging build
		}
		
		for (int i = 0; i < args.length; i++) {
			if (debugging) {
				if (args[i].startsWith("--edition=")) {
					// The prefix "--edition=" is ten characters long, so "--edition=X" selects
					// edition X.
					Edition.selectEdition(args[i].substring(10));
				} else if (args[i].equals("--staging")) {
					FLApplication.setStaging(true);
				}
			}
		}
		
		SwingUtilities.invokeLater(new AppLauncher(args));
	}
	
	public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler() {
		return defaultExceptionHandler;
	}
	
	static void installGestureTableMode() {
		try {
			// Any runtime exception while binding is printed and then rethrown to the caller.
			PreferenceBinder.bind(".gestureTableMode", new GestureTableModeListener(), FLRes.getPreferences());
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
