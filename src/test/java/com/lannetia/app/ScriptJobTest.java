/*
 * Runs small Python scripts through ScriptingManager against a document imported from CSV, then
 * checks the document's state. Scripts read and write element titles, edges, headers, domains and
 * frames through a Document object. Results are read either as entity titles via
 * RunningApp.entityTitled or as header strings written by the script itself.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;

import com.lannetia.app.scripting.ScriptingManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Rect2;

/** Edit > Run Script: a script changes the document it is run on, as one undoable step. */
public class ScriptJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void scriptRetitlesTheEntitiesOfTheDocument() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Flood,\n");
		// Upper-cases the title of every entity and leaves edges alone; RunningApp.entityTitled
		// below finds RAIN and FLOOD only if both titles changed.
		final String script = "for elem in Document.all:\n"
				+ "    if elem.isEntity:\n"
				+ "        elem.title = elem.title.upper()\n";
		RunningApp.onEdt(() -> {
			HashMap<String, Object> args = new HashMap<String, Object>();
			// Each run passes the temporary folder as scriptpath in the argument map handed to
			// executeScript.
			args.put("scriptpath", folder.getRoot().getPath());
			return ScriptingManager.getManager().executeScript(doc,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "upper.py", args);
		});

		RunningApp.entityTitled(doc, "RAIN");
		RunningApp.entityTitled(doc, "FLOOD");
		RunningApp.onEdt(() -> {
			// A single undo brings back both original titles, so the whole script counted as one
			// undoable step.
			doc.getUndoSystem().getUndoAction().actionPerformed(null);
			return null;
		});
		RunningApp.entityTitled(doc, "Rain");
		RunningApp.entityTitled(doc, "Flood");
	}

	@Test(timeout = 90000)
	public void allListsTheEdgeThatConnectAdded() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\nb,Flood,\n");
		// The edge count is taken after connect within the same script, so a title of edges 1
		// shows that Document.all already lists the new edge.
		final String script = "ents = [e for e in Document.all if e.isEntity]\n"
				+ "Document.connect(ents[0], ents[1])\n"
				+ "ents[0].title = 'edges %d' % len([e for e in Document.all if e.isEdge])\n";
		RunningApp.onEdt(() -> {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("scriptpath", folder.getRoot().getPath());
			return ScriptingManager.getManager().executeScript(doc,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "connect.py", args);
		});

		RunningApp.entityTitled(doc, "edges 1");
	}

	/**
	 * Imports the two-entity Rain -> Flood document, runs the script on it under the name job.py,
	 * and returns the document for the caller to inspect.
	 */
	private FLDocument runOnRainFlood(String script) throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Flood,\n");
		RunningApp.onEdt(() -> {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("scriptpath", folder.getRoot().getPath());
			return ScriptingManager.getManager().executeScript(doc,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "job.py", args);
		});
		return doc;
	}

	@Test(timeout = 90000)
	public void footersAreKeptApartFromHeaders() throws Exception {
		FLDocument doc = runOnRainFlood("Document.leftHeader = 'head'\n"
				+ "Document.leftFooter = 'foot'\n"
				+ "Document.middleHeader = Document.leftHeader + '/' + Document.leftFooter\n");
		// Index 1 of the headers is the middle header; head/foot there means the left footer was
		// kept apart from the left header.
		assertEquals("head/foot", doc.getHeaders()[1]);
	}

	@Test(timeout = 90000)
	public void newEntityClassLandsInItsOwnDomain() throws Exception {
		FLDocument doc = runOnRainFlood("a = Document.newDomain('Alpha')\n"
				+ "Document.newDomain('Beta')\n"
				+ "Document.leftHeader = a.newEntityClass('Cls').domain.name\n");
		// Alpha is created first and Beta second, so a header of Alpha shows that the new class
		// took the domain it was created from rather than the latest one.
		assertEquals("Alpha", doc.getHeaders()[0]);
	}

	@Test(timeout = 90000)
	public void frameGivesThePositionThenTheSize() throws Exception {
		FLDocument doc = runOnRainFlood("e = [e for e in Document.all if e.isEntity][0]\n"
				+ "Document.leftHeader = e.title + (' %d %d %d %d' % e.frame)\n");
		String[] header = doc.getHeaders()[0].split(" ");
		// The script writes the entity's title followed by its four frame numbers, so the first
		// word finds the entity; both titles here are one word.
		Rect2 r = doc.getDocumentLayout().getShape(RunningApp.entityTitled(doc, header[0]).getId()).getBaseRect();
		// The ints of the layout's base rectangle, in the order x, y, width, height, must equal
		// the script's frame, with fractions dropped by the casts.
		assertEquals(header[0] + " " + (int) r.getX() + " " + (int) r.getY() + " " + (int) r.getWidth() + " "
				+ (int) r.getHeight(), doc.getHeaders()[0]);
	}
}
