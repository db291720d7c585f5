package com.lannetia.app.scripting;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyStringMap;
import org.python.core.PySystemState;
import org.python.core.PyTraceback;
import org.python.core.PyType;
import org.python.util.PythonInterpreter;

/**
 * Runs scripts with Jython against the open documents. Each script gets a fresh namespace holding
 * the global "Application" object and, when a document is given, that document as "Document".
 * The arguments of executeScript may name a function to call afterwards ("functiontocall") with
 * the parameters that "functionparameters" collects, a setup function to call before it
 * ("setuptocall"), and what to hand back: the function's result ("functionreturn") or a variable
 * of the script ("variableToReturn"). "scriptpath" is put on sys.path while the script runs.
 */
public class ScriptingManager {
  /**
   * One instance for the whole process, created by getManager on first use.
   */
  private static ScriptingManager manager;

  private final Application application = new Application();
  private final ScriptClassLoader classLoader =
      new ScriptClassLoader(ScriptingManager.class.getClassLoader());
  /**
   * Editors opened by the running script. flushTextEditors writes them back and empties the map
   * when the script ends. A second editor for the same element replaces the first.
   */
  private final HashMap textEditors = new HashMap(); // HashMap<ElementId, TextEditor>
  /**
   * Created once by getSystemState and shared by every script, so sys.path and loaded classes
   * carry over between runs.
   */
  private PySystemState systemState;
  private JTextArea consoleText;
  private JFrame consoleFrame;

  /**
   * Synchronized so that two threads asking at the same time cannot create two managers.
   */
  public static synchronized ScriptingManager getManager() {
    if (manager == null) {
      manager = new ScriptingManager();
    }
    return manager;
  }

  private ScriptingManager() {
  }

  public Application getApplication() {
    return application;
  }

  public ClassLoader getInterpreterClassLoader() {
    return classLoader;
  }

  /**
   * Makes the given jar files or class folders visible to scripts and to the interpreter's class
   * loader (used, for example, to load JDBC drivers).
   */
  public void appendClassPath(String[] classPath) {
    // Called for its effect: it initializes Jython, which sets up the PySystemState.packageManager
    // used below.
    getSystemState();
    for (String path : classPath) {
      File file = new File(path);
      try {
        classLoader.addURL(file.toURI().toURL());
      } catch (MalformedURLException e) {
        // A path that cannot become a URL is skipped entirely, and the package manager never sees
        // it.
        continue;
      }
      // Registering here lets scripts import Java packages found there; the class loader alone
      // only resolves classes.
      if (file.isDirectory())
        PySystemState.packageManager.addDirectory(file);
      else
        PySystemState.packageManager.addJar(file.getAbsolutePath(), false);
    }
  }

  public TextEditor getTextEditor(ElementId eid) {
    return (TextEditor)textEditors.get(eid);
  }

  public void addTextEditor(ElementId eid, TextEditor textEditor) {
    textEditors.put(eid, textEditor);
  }

  /**
   * Runs the script and reports any error in the console and in a message. Returns what the
   * arguments ask for, or null after an error.
   */
  public PyObject executeScript(FLDocument document, InputStream script, String name, Map args) {
    try {
      return runScript(document, script, name, args);
    } catch (ScriptingException e) {
      reportError(e);
      return null;
    }
  }

  /**
   * Same as executeScript, but hands errors back to the caller: a Python error, or one raised by
   * the scripting API, becomes a ScriptingException naming the script line. Open text editors are
   * flushed, the undo steps of all touched documents are closed and the stream is closed in any
   * case.
   */
  public PyObject runScript(FLDocument document, InputStream script, String name, Map args)
      throws ScriptingException {
    PySystemState sys = getSystemState();
    // A fresh namespace for each script, so names from an earlier script never leak in. The system
    // state is shared.
    PythonInterpreter interpreter = new PythonInterpreter(new PyStringMap(), sys);
    Object scriptPath = args != null ? args.get("scriptpath") : null;
    PyString pathEntry = scriptPath != null ? new PyString(scriptPath.toString()) : null;
    try {
      Writer console = new ConsoleWriter();
      interpreter.setOut(console);
      interpreter.setErr(console);
      interpreter.set("Application", application);
      if (document != null) {
        interpreter.set("Document", Document.getDocument(document));
      }
      // Put first so that the script's own folder wins over other entries. It is removed in
      // finally because sys.path is shared.
      if (pathEntry != null) sys.path.insert(0, pathEntry);

      // The whole script runs first. Functions it defines exist only afterwards, so the setup and
      // function calls must follow.
      interpreter.execfile(script, name);

      PyObject result = null;
      if (args != null) {
        Object setup = args.get("setuptocall");
        // The setup function always runs before the named function.
        if (setup != null) {
          findFunction(interpreter, setup.toString(), name).__call__();
        }
        Object function = args.get("functiontocall");
        if (function != null) {
          PyObject callable = findFunction(interpreter, function.toString(), name);
          // Without "functionparameters" the function is called with no arguments.
          Object[] parameters = new Object[0];
          FunctionCallParameters functionParameters = (FunctionCallParameters)args.get("functionparameters");
          if (functionParameters != null) parameters = functionParameters.collectParameters();
          PyObject[] pyParameters = new PyObject[parameters.length];
          for (int i = 0; i < parameters.length; i++) {
            pyParameters[i] = Py.java2py(parameters[i]);
          }
          PyObject value = callable.__call__(pyParameters);
          // Only Boolean.TRUE counts; any other value drops the function's result.
          if (Boolean.TRUE.equals(args.get("functionreturn"))) result = value;
        }
        Object variable = args.get("variableToReturn");
        // The variable is read only when no function result was kept. A name the script never set
        // yields null.
        if (result == null && variable != null) {
          result = interpreter.get(variable.toString());
        }
      }
      return result;
    } catch (PyException e) {
      // A ScriptingException from findFunction or collectParameters is not a PyException and
      // passes through unchanged.
      throw toScriptingException(e, name);
    } finally {
      if (pathEntry != null) sys.path.remove(pathEntry);
      // The inner finally closes the stream even when flushing an editor or wrapAll throws.
      try {
        flushTextEditors();
        Document.wrapAll();
      } finally {
        // The interpreter is not cleaned up: that would close the system state the next
        // scripts share.
        try {
          script.close();
        } catch (IOException e) {
          // nothing was written through it
        }
      }
    }
  }

  /**
   * The FLDocument behind a script's result, or null when the result is not a document.
   */
  public FLDocument toFLDocument(PyObject result) {
    if (result == null) return null;
    // Both Document wrappers and plain FLDocuments are accepted.
    Object value = result.__tojava__(Object.class);
    if (value instanceof Document) return ((Document)value).myDocument();
    if (value instanceof FLDocument) return (FLDocument)value;
    return null;
  }

  /**
   * Shows the window that collects what scripts print and the errors they raise.
   */
  public void showConsole() {
    // The window is built once and reused; closing it only hides it.
    if (consoleFrame == null) {
      consoleFrame = new JFrame(FLRes.INSTANCE.getString("fl.scripting.console.title", "Script Console"));
      consoleFrame.getContentPane().add(new JScrollPane(getConsoleText()), BorderLayout.CENTER);
      consoleFrame.setSize(560, 360);
      consoleFrame.setLocationRelativeTo(null);
    }
    consoleFrame.setVisible(true);
    consoleFrame.toFront();
  }

  private synchronized PySystemState getSystemState() {
    if (systemState == null) {
      // Must run before any PySystemState is created; the null check makes it happen once.
      PySystemState.initialize(System.getProperties(), null, new String[] {""}, classLoader);
      systemState = new PySystemState();
      // Scripts resolve Java classes through classLoader, so jars added by appendClassPath are
      // found.
      systemState.setClassLoader(classLoader);
    }
    return systemState;
  }

  private static PyObject findFunction(PythonInterpreter interpreter, String functionName, String scriptName)
      throws ScriptingException {
    PyObject function = interpreter.get(functionName);
    // A name bound to a value that cannot be called counts as undefined.
    if (function == null || !function.isCallable())
      throw new ScriptingException("Function '" + functionName + "' is not defined", scriptName, -1);
    return function;
  }

  /**
   * Takes the line from the deepest traceback entry in the script itself (so an error inside a
   * function of the script points at that function's line), or from a syntax error's position.
   * An exception raised by the scripting API keeps its own message.
   */
  static ScriptingException toScriptingException(PyException e, String scriptName) {
    // Turns the exception's value into an instance of its type, so that the attribute reads below
    // work.
    e.normalize();
    int line = -1;
    String message;
    if (e.match(Py.SyntaxError)) {
      PyObject lineno = e.value.__findattr__("lineno");
      PyObject msg = e.value.__findattr__("msg");
      // A syntax error without a position keeps line -1.
      if (lineno != null && lineno != Py.None) line = lineno.asInt();
      message = "SyntaxError: " + (msg != null ? msg.toString() : e.value.toString());
    } else {
      PyTraceback last = null;
      // Keeps the first entry and then any later one from the script's own file, so the innermost
      // frame of the script wins. When nothing matches, the line of the outermost entry is used.
      for (PyTraceback tb = e.traceback; tb != null; tb = (PyTraceback)tb.tb_next) {
        if (last == null || (tb.tb_frame != null && tb.tb_frame.f_code != null
            && scriptName != null && scriptName.equals(tb.tb_frame.f_code.co_filename))) {
          last = tb;
        }
      }
      if (last != null) line = last.tb_lineno;
      Object value = e.value.__tojava__(Throwable.class);
      // A Java exception thrown inside the script, such as one raised by the scripting API, gives
      // its own message without a Python type prefix.
      if (value instanceof Throwable) {
        Throwable cause = (Throwable)value;
        message = cause.getMessage() != null ? cause.getMessage() : cause.toString();
      } else {
        String type = e.type instanceof PyType ? ((PyType)e.type).getName() : String.valueOf(e.type);
        message = type + ": " + e.value.__str__();
      }
    }
    ScriptingException result = new ScriptingException(message, scriptName, line);
    // Keeps the Python exception, with its traceback, as the cause.
    result.initCause(e);
    return result;
  }

  private void flushTextEditors() {
    Iterator i = textEditors.values().iterator();
    while (i.hasNext()) {
      ((TextEditor)i.next()).flush();
    }
    // Cleared so that the next script starts without editors.
    textEditors.clear();
  }

  private void reportError(ScriptingException e) {
    appendToConsole(e.toString() + "\n");
    // Dialogs cannot be shown in a headless JVM, so there the console line is the only report.
    if (!GraphicsEnvironment.isHeadless()) {
      JOptionPane.showMessageDialog(FLApplication.getApplication().getMainFrame(), e.toString(),
          FLRes.INSTANCE.getString("fl.scripting.error.title", "Script Error"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Synchronized because script output can arrive from threads other than the event thread.
   */
  private synchronized JTextArea getConsoleText() {
    if (consoleText == null) {
      consoleText = new JTextArea();
      consoleText.setEditable(false);
      consoleText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }
    return consoleText;
  }

  private void appendToConsole(final String text) {
    final JTextArea area = getConsoleText();
    // Swing components are changed only on the event thread. invokeLater runs queued appends in
    // order.
    if (SwingUtilities.isEventDispatchThread()) {
      area.append(text);
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          area.append(text);
        }
      });
    }
  }

  /**
   * Sends what scripts print to the console window. Nothing is buffered (write appends at once),
   * so flush and close have nothing to do.
   */
  private class ConsoleWriter extends Writer {
    @Override
    public void write(char[] buffer, int offset, int length) {
      appendToConsole(new String(buffer, offset, length));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
  }

  /**
   * Class loader whose search path grows with appendClassPath.
   */
  private static class ScriptClassLoader extends URLClassLoader {
    ScriptClassLoader(ClassLoader parent) {
      super(new URL[0], parent);
    }

    /**
     * Redeclared so that ScriptingManager, in this package, can call it. URLClassLoader's own
     * addURL is protected and lives in another package.
     */
    @Override
    protected void addURL(URL url) {
      super.addURL(url);
    }
  }
}
