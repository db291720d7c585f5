/*
 * Checks two import paths that each produce a new FLDocument. The CSV test has
 * RunningApp.importCsv write rows to a file in the temporary folder and import it. The script test
 * runs a Python importDocument function through ScriptingManager on the event thread and turns its
 * result into an FLDocument. Both tests then inspect the resulting graph's entities and links by
 * title.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.lannetia.app.scripting.FunctionCallParameters;
import com.lannetia.app.scripting.ScriptingManager;
import com.lorrerel.graph.Vertex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > Import: a diagram from CSV, and a diagram from a file through an import script. */
public class ImportJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void csvRowsBecomeANewDocumentOfLinkedEntities() throws Exception {
		// Row a's Successors cell "b;c" names two IDs, so Rain gets two outgoing links. Slippery
		// road is reached only from Rain, so it has exactly one incoming link.
		FLDocument doc = RunningApp.importCsv(folder.getRoot(),
				"ID,Title,Class,Successors\na,Rain,,b;c\nb,Wet street,Goal,\nc,Slippery road,,\n");

		// The current document is read on the event thread, where the import makes its window
		// current.
		assertSame("the import opens in a window of its own", doc, RunningApp.onEdt(
				() -> FLApplication.getApplication().getCurrentDocument()));
		Vertex rain = RunningApp.entityTitled(doc, "Rain");
		assertEquals(2, doc.getGraph().outDegree(rain, true));
		assertEquals("Goal", doc.getGraph().getEntityClass(RunningApp.entityTitled(doc, "Wet street")).getName());
		assertEquals(1, doc.getGraph().inDegree(RunningApp.entityTitled(doc, "Slippery road"), true));
	}

	@Test(timeout = 90000)
	public void importScriptBuildsTheDocumentFromTheChosenFile() throws Exception {
		// Unlike importCsv, nothing else here launches the program, so start is called directly;
		// it also skips the test when there is no display.
		RunningApp.start();
		final File lines = folder.newFile("lines.txt");
		// Two lines should give two entities and one link from the first to the second.
		Files.write(lines.toPath(), "Clouds\nRain\n".getBytes(StandardCharsets.UTF_8));
		final String script = "def importDocument(path):\n"
				+ "    doc = Application.newDocument()\n"
				+ "    previous = None\n"
				+ "    for line in open(path):\n"
				+ "        entity = doc.addEntityToTarget(None)[0]\n"
				+ "        entity.title = line.strip()\n"
				+ "        if previous is not None:\n"
				+ "            doc.connect(previous, entity)\n"
				+ "        previous = entity\n"
				+ "    return doc\n";
		// As Import via Script's menu runs a script: importDocument called with the chosen file.
		FLDocument doc = RunningApp.onEdt(() -> {
			// functiontocall names the script function, and functionparameters supplies its
			// arguments through collectParameters, here only the text file's path.
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("functiontocall", "importDocument");
			args.put("functionparameters", new FunctionCallParameters() {
				public Object[] collectParameters() {
					return new Object[] { lines.getPath() };
				}
			});
			args.put("functionreturn", Boolean.TRUE);
			// The current document is passed to executeScript, but the script builds its own
			// document with Application.newDocument and returns that one.
			FLDocument current = (FLDocument) FLApplication.getApplication().getCurrentDocument();
			ScriptingManager manager = ScriptingManager.getManager();
			return manager.toFLDocument(manager.executeScript(current,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "import_lines.py", args));
		});

		assertNotNull(doc);
		Vertex clouds = RunningApp.entityTitled(doc, "Clouds");
		Vertex rain = RunningApp.entityTitled(doc, "Rain");
		// If Clouds has no outgoing edge, next() throws, and the test ends in an error rather than
		// an assertion failure.
		assertSame(rain, doc.getGraph().targetOf(doc.getGraph().outEdges(clouds).iterator().next()));
	}
}
