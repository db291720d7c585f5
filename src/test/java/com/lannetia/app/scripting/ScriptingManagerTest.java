/*
 * Exercises ScriptingManager.runScript on scripts held in memory. The tests return a named
 * variable, call a named function with collected parameters, and turn Python failures into
 * ScriptingException with a message and a 1-based line. run and failure both go through the shared
 * manager instance. The last test starts the running application and checks RunScriptMenu's
 * recent-script list after an entry is dropped.
 */
package com.lannetia.app.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannetia.app.RunningApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.python.core.PyObject;

public class ScriptingManagerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static PyObject run(String script, Map args) throws ScriptingException {
    return ScriptingManager.getManager().runScript(null,
        new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "test.py", args);
  }

  /**
   * Returns the exception so each test can check its message and line. fail always throws, so the
   * final return is never reached, but Java still needs one on that path.
   */
  private static ScriptingException failure(String script, Map args) {
    try {
      run(script, args);
    } catch (ScriptingException e) {
      return e;
    }
    fail("the script should have failed");
    return null;
  }

  @Test
  public void scriptVariableNamedInArgumentsComesBack() throws ScriptingException {
    Map args = new HashMap();
    // variableToReturn names a global whose value comes back as a PyObject: 6 * 7 gives 42, read
    // through asInt.
    args.put("variableToReturn", "answer");
    assertEquals(42, run("answer = 6 * 7\n", args).asInt());
  }

  @Test
  public void functionIsCalledWithCollectedParametersAndItsResultReturned() throws ScriptingException {
    Map args = new HashMap();
    args.put("functiontocall", "importDocument");
    args.put("functionparameters", new FunctionCallParameters() {
      public Object[] collectParameters() {
        return new Object[] {"data.csv"};
      }
    });
    args.put("functionreturn", Boolean.TRUE);
    // collectParameters supplies "data.csv" as the path argument, and with functionreturn set the
    // function's string result is returned.
    assertEquals("imported data.csv",
        run("def importDocument(path):\n  return 'imported ' + path\n", args).toString());
  }

  @Test
  public void missingFunctionIsAnError() {
    Map args = new HashMap();
    args.put("functiontocall", "exportDocument");
    // The script never defines exportDocument, and the error message must name the missing
    // function.
    assertTrue(failure("x = 1\n", args).getMessage().contains("exportDocument"));
  }

  @Test
  public void scriptErrorComesBackWithItsLine() {
    ScriptingException e = failure("a = 1\n\nb = no_such_name\n", null);
    assertEquals(3, e.getLine());
    assertTrue(e.getMessage(), e.getMessage().startsWith("NameError"));
  }

  @Test
  public void errorInsideAFunctionPointsAtTheFunctionLine() {
    ScriptingException e = failure("def f():\n  return 1 / 0\n\nf()\n", null);
    assertEquals(2, e.getLine());
  }

  @Test
  public void syntaxErrorComesBackWithItsLine() {
    ScriptingException e = failure("a = 1\nif a\n  b = 2\n", null);
    assertEquals(2, e.getLine());
    assertTrue(e.getMessage(), e.getMessage().startsWith("SyntaxError"));
  }

  @Test
  public void exceptionRaisedThroughTheApiKeepsItsMessage() {
    ScriptingException e = failure(
        "from com.lannetia.app.scripting import ScriptingException\n"
            + "raise ScriptingException('Document closed')\n", null);
    // A ScriptingException raised from Python keeps its own message with no Python type prefix,
    // unlike the NameError case, and still carries its line.
    assertEquals("Document closed", e.getMessage());
    assertEquals(2, e.getLine());
  }

  @Test(timeout = 90000)
  public void aScriptCanBeListedAgainAfterTheOnlyRecentScriptWasDropped() throws Exception {
    RunningApp.start();
    final File script = folder.newFile("recent.py");
    RunningApp.onEdt(() -> {
      RunScriptMenu menu = new RunScriptMenu("fl.menu.run.script", "testrecent", false);
      new JMenuBar().add(menu);
      menu.addRecentScript(menu.mMenuData, script, "first");
      // What running the entry does when its file has vanished.
      RunScriptMenu.removeRecentScript("testrecent", (RunScriptMenu.RecentScriptNode) menu.mMenuData.nodes.get(0));
      menu.addRecentScript(menu.mMenuData, script, "again");
      // After the only entry was removed, the re-added script shows its new label at firstIndex.
      assertEquals("again", menu.getItem(menu.mMenuData.firstIndex).getText());
      return null;
    });
  }
}
