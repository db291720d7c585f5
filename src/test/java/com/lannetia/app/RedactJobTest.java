/*
 * Redacts the selected entity, then the whole document, and checks titles and note text after each
 * step.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;

import com.lorrerel.graph.Vertex;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Entity > Redact Selection and Redact All: letters become x, digits 0, the rest of the text stays. */
public class RedactJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void redactSelectionThenAll() throws Exception {
		// "Rain 2" holds both letters and a digit, so a single title tests both rules.
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain 2,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain 2");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		RunningApp.onEdt(() -> {
			doc.setNoteText("See: clouds.", rain.getId());
			doc.setSelectionTo(rain.getId());
			doc.redactSelection();
			return null;
		});
		// The capital R becomes a capital X, so case is kept. In the note, "See: clouds." becomes
		// "Xxx: xxxxxx.", with the colon, spaces and full stop kept.
		assertEquals("Xxxx 0", doc.getGraph().getTitle(rain));
		assertEquals("Xxx: xxxxxx.", doc.getNoteText(rain.getId(), false));
		// Wet street was not selected, so it stays unchanged until redactAll.
		assertEquals("Wet street", doc.getGraph().getTitle(wet));

		RunningApp.onEdt(() -> {
			doc.redactAll();
			return null;
		});
		assertEquals("Xxx xxxxxx", doc.getGraph().getTitle(wet));
	}
}
