package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace output of the layout code, written to the java.util.logging logger "LanneTia.layout":
 * log at FINE, with the reporting object's class name, and warn at WARNING.
 */
final class LayoutLog {
  private static final Logger LOG = Logger.getLogger("LanneTia.layout");

  LayoutLog()
    {
    }

  static void log(final Object source, final String message)
    {
      // Skips building the message when FINE is off.
      if (LOG.isLoggable(Level.FINE))
        LOG.fine(source.getClass().getName() + ": " + message);
    }

  static void warn(final String message)
    {
      // Warnings carry no source class name.
      LOG.warning(message);
    }
}
