package com.lannetia.app.scripting;

/**
 * Error raised by the scripting API or by a script run through ScriptingManager. When it comes
 * from a script, the script name and the line the error occurred on are kept with it.
 */
public class ScriptingException extends Exception {
  private static final long serialVersionUID = 1L;

  private final String scriptName;
  /**
   * Script line of the error; -1 when it is unknown.
   */
  private final int line;

  /**
   * No script name and line -1, so toString gives only the message.
   */
  public ScriptingException(String message) {
    this(message, null, -1);
  }

  public ScriptingException(String message, String scriptName, int line) {
    super(message);
    this.scriptName = scriptName;
    this.line = line;
  }

  /**
   * The script line the error occurred on, or -1 when unknown.
   */
  public int getLine() {
    return line;
  }

  @Override
  public String toString() {
    String message = getMessage();
    // Without a line the name is left out too, as for "Function 'f' is not defined".
    if (line < 0) return message;
    return (scriptName != null ? scriptName : "<script>") + ", line " + line + ": " + message;
  }
}
