package unnamed;

/**
 * The program's name as the desktop shows it (menu bar, dock, window lists).
 */
public final class ApplicationName
{
	private ApplicationName()
	{
	}

	/**
	 * Takes effect for windows and menus made after the call.
	 */
	public static void set(final String appName)
	{
		if (appName != null) {
			// Read by the Java runtime on macOS. A null name leaves the earlier values in place.
			System.setProperty("apple.awt.application.name", appName);
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", appName);
		}
	}
}
