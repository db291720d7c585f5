package com.lannetia.app.scripting;

/**
 * Supplies the arguments for the script function that ScriptingManager calls after running a
 * script (the "functionparameters" entry of executeScript's arguments).
 */
public interface FunctionCallParameters {
  /**
   * Each element is converted with Py.java2py and becomes one positional argument.
   */
  Object[] collectParameters() throws ScriptingException;
}
