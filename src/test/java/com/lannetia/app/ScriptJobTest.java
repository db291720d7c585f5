package com.lannetia.app;

import com.lannetia.app.scripting.ScriptingManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Edit > Run Script: a script changes the document it is run on, as one undoable step. */
public class ScriptJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void scriptRetitlesTheEntitiesOfTheDocument() throws Exception {
		// Neither row is connected by the script, so the two titles and one undo are all the test
		// depends on.
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Flood,\n");
		final String script = "for elem in Document.all:\n"
				+ "    if elem.isEntity:\n"
				+ "        elem.title = elem.title.upper()\n";
		RunningApp.onEdt(() -> {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("scriptpath", folder.getRoot().getPath());
			return ScriptingManager.getManager().executeScript(doc,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "upper.py", args);
		});

		// The script has run by now, so both titles are upper case.
		RunningApp.entityTitled(doc, "RAIN");
		RunningApp.entityTitled(doc, "FLOOD");
		RunningApp.onEdt(() -> {
			// One undo brings back both old titles, which shows the whole script was recorded as a
			// single undoable step.
			doc.getUndoSystem().getUndoAction().actionPerformed(null);
			return null;
		});
		RunningApp.entityTitled(doc, "Rain");
		RunningApp.entityTitled(doc, "Flood");
	}

	@Test(timeout = 90000)
	public void allListsTheEdgeThatConnectAdded() throws Exception {
		// No successors, so the document starts with no edges and the only edge is the one the
		// script adds.
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\nb,Flood,\n");
		final String script = "ents = [e for e in Document.all if e.isEntity]\n"
				+ "Document.connect(ents[0], ents[1])\n"
				+ "ents[0].title = 'edges %d' % len([e for e in Document.all if e.isEdge])\n";
		RunningApp.onEdt(() -> {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("scriptpath", folder.getRoot().getPath());
			return ScriptingManager.getManager().executeScript(doc,
					new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "connect.py", args);
		});

		// Document.all, read after connect, already lists the new edge, so the count is 1 and not
		// 0.
		RunningApp.entityTitled(doc, "edges 1");
	}
}
