/*
 * Runs the embedded CSV import script against a temporary CSV file and inspects what it built. The
 * test appends Python classes to the script text that rebind Application, so newDocument returns
 * an object recording each entity and each link. The appended definitions are in place once the
 * module body has run, and importDocument is only called after that. runScript is asked to call
 * importDocument with the file path and to return its result, which is the recording document. The
 * tests then compare its summary() string.
 */
package com.lannetia.app.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannetia.app.FLRes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.python.core.PyObject;

/**
 * Runs the embedded CSV import script the way Diagram.importDocument does, with a recording
 * document in place of the application's new document.
 */
public class CsvImportScriptTest {

  /** Records what the script asks of the document, one entry per call. */
  private static final String RECORDING_DOCUMENT =
      "\nclass _Entity(object):\n"
          + "    isEntity = True\n"
          + "    def __init__(self, number, cls):\n"
          + "        self.number = number\n"
          + "        self.cls = cls\n"
          + "class _Document(object):\n"
          + "    def __init__(self):\n"
          + "        self.entities = []\n"
          + "        self.links = []\n"
          + "    def getEntityClassByName(self, name):\n"
          + "        return name\n"
          + "    def addEntityToTarget(self, *args):\n"
          + "        entity = _Entity(len(self.entities) + 1, args[0] if len(args) == 2 else None)\n"
          + "        self.entities.append(entity)\n"
          + "        return [entity]\n"
          + "    def connect(self, source, target):\n"
          + "        self.links.append('%d>%d' % (source.number, target.number))\n"
          + "    def clearSelection(self):\n"
          + "        pass\n"
          + "    def summary(self):\n"
          + "        return ' '.join(['%s/%s' % (e.title, e.cls) for e in self.entities]) + ' | ' + ' '.join(self.links)\n"
          + "class _Application(object):\n"
          + "    def newDocument(self):\n"
          + "        return _Document()\n"
          + "Application = _Application()\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private PyObject importCsv(String csv) throws IOException, ScriptingException {
    // The file name is fixed, so each test can call importCsv only once: TemporaryFolder.newFile
    // throws if the file already exists. Each test gets a new folder.
    final File file = folder.newFile("diagram.csv");
    Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));
    String script;
    // The script is found the way Diagram.importDocument finds it: by the name the resources give.
    try (InputStream in = FLRes.INSTANCE.getResource(
        "scripting/embed/" + FLRes.INSTANCE.getString("fl.menu.import.diagram.csv.script")).openStream()) {
      // The script and the recording classes are joined into one module, with the classes last.
      script = new String(in.readAllBytes(), StandardCharsets.UTF_8) + RECORDING_DOCUMENT;
    }
    // runScript reads three keys. functiontocall names the function, functionparameters supplies
    // its arguments through collectParameters, and functionreturn asks for the function's return
    // value.
    Map args = new HashMap();
    args.put("functiontocall", "importDocument");
    args.put("functionparameters", new FunctionCallParameters() {
      public Object[] collectParameters() {
        // An absolute path lets the script open the file whatever the working directory.
        return new Object[] {file.getAbsolutePath()};
      }
    });
    args.put("functionreturn", Boolean.TRUE);
    return ScriptingManager.getManager().runScript(null,
        new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "import_csv.py", args);
  }

  @Test
  public void rowsBecomeEntitiesLinkedToTheirSuccessors() throws Exception {
    PyObject doc = importCsv("ID,Title,Class,Successors\n"
        + "a,Rain,,b;c\n"
        + "b,Wet street,Effect,\n"
        + "c,Slippery road,Domain:Effect,\n");
    // Entities print as title/class in creation order, then " | " and then links as source>target
    // numbers. Rain is 1 and links to 2 and 3 through "b;c". An empty Class gives None, because
    // addEntityToTarget then received one argument. "Domain:Effect" arrives as a tuple of two
    // Jython unicode strings.
    assertEquals("Rain/None Wet street/Effect Slippery road/(u'Domain', u'Effect') | 1>2 1>3",
        doc.invoke("summary").toString());
  }

  @Test
  public void rowsWithoutIdsAreNumberedFromOne() throws Exception {
    // With no ID column and lower-case headers, rows are numbered from 1, so successor "2" names
    // the Effect row.
    PyObject doc = importCsv("title,successors\nCause,2\nEffect,\n");
    assertEquals("Cause/None Effect/None | 1>2", doc.invoke("summary").toString());
  }

  @Test
  public void unknownSuccessorIsReportedWithItsLine() throws Exception {
    try {
      importCsv("id,title,successors\n1,Cause,7\n");
      fail("an unknown id should stop the import");
    } catch (ScriptingException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("line 2") && e.getMessage().contains("\"7\""));
    }
  }
}
