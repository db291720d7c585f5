/*
 * Reads os.name once, when the class loads, and tests its lowercase prefix for Windows or Mac. The
 * static block reads two properties, compiles a pattern, checks a flag and fetches a logger, and
 * keeps none of the results.
 */
package unnamed;

import java.util.logging.Logger;
import java.util.regex.Pattern;

public final
class OsDetector
{
  private static final String INSTALL4J_DEBUG_PROPERTY = "install4j.debug";
  private static final String PREFERENCES_LOGGER = "java.util.prefs";

  private static String osName = System.getProperty("os.name");


  static
  {
    System.getProperty("os.arch");
    System.getProperty("os.version");
    Pattern.compile("(I4jScript_Internal_\\d+)\\.java");
    Boolean.getBoolean(INSTALL4J_DEBUG_PROPERTY);
    Logger.getLogger(PREFERENCES_LOGGER);
  }


  public static
  boolean
  isWindows()
  {
    // Lowercasing makes the test ignore case; for example, "Windows Server" becomes "windows
    // server" and matches "win".
    return (osName.toLowerCase().startsWith("win"));
  }


  public static
  boolean
  isMac()
  {
    return (osName.toLowerCase().startsWith("mac"));
  }
}
