package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.DiagramPanel;

/**
 * Editing: Entity > New Entity as a successor, the edge menu's Insert Junctor, Edit > Copy and
 * Paste, and Edit > Undo with the command's own name.
 */
public class EditingJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void newEntityJunctorCopyPasteAndUndo() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final MainFrame actions = RunningApp.diagramOf(doc).getView().getActions();
		final String insertJunctor = FLRes.INSTANCE.getString("fl.command.insert.junctor");

		// Entity > Add Successor on, then Entity > New Entity with "Wet street" selected.
		RunningApp.onEdt(() -> {
			// Selecting the toggle model and firing the action turns Add Successor on, so the new
			// entity becomes a successor of the selection.
			actions.getAddSuccessorMenu().getToggleModel().setSelected(true);
			actions.getAddSuccessorMenu().actionPerformed(null);
			doc.setSelectionTo(wet.getId());
			actions.getNewEntityAction().actionPerformed(null);
			return null;
		});
		// Two imported entities plus the new one.
		assertEquals(3, count(doc.getGraph().entityIterable()));
		// Wet street had no successors before, so the new entity is its only one.
		assertEquals(1, count(doc.getGraph().outEdges(wet)));

		// Right-click the Rain -> Wet street edge: Insert Junctor > first operator.
		final Edge2 edge = doc.getGraph().outEdges(rain).iterator().next();
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(edge.getId());
			JMenu junctors = null;
			for (Component c : doc.getEdgeMenu().getComponents())
				if (c instanceof JMenu && insertJunctor.equals(((JMenu) c).getText()))
					junctors = (JMenu) c;
			assertNotNull(junctors);
			((JMenuItem) junctors.getMenuComponent(0)).doClick();
			return null;
		});
		assertEquals(1, count(doc.getGraph().junctorIterable()));
		Vertex between = doc.getGraph().targetOf(doc.getGraph().outEdges(rain).iterator().next());
		assertTrue(doc.getGraph().isJunctor(between));
		// Only the end of the undo name is checked, and the failure message shows the full name.
		assertTrue(doc.getUndoSystem().getUndoName(), doc.getUndoSystem().getUndoName().endsWith(insertJunctor));

		// Edit > Undo takes the junctor out again.
		RunningApp.onEdt(() -> {
			doc.getUndoSystem().getUndoAction().actionPerformed(null);
			return null;
		});
		assertEquals(0, count(doc.getGraph().junctorIterable()));
		// Undo brings back the direct Rain -> Wet street edge.
		assertEquals(wet, doc.getGraph().targetOf(doc.getGraph().outEdges(rain).iterator().next()));

		// Edit > Copy with Rain selected, then Edit > Paste with nothing selected: a second Rain.
		RunningApp.onEdt(() -> {
			DiagramPanel canvas = doc.getDocumentLayout();
			doc.setSelectionTo(rain.getId());
			canvas.getTransferHandler().exportToClipboard(canvas, canvas.getToolkit().getSystemClipboard(), TransferHandler.COPY);
			// Paste runs with nothing selected, the case under test.
			doc.clearSelection();
			canvas.getTransferHandler().importData(canvas, canvas.getToolkit().getSystemClipboard().getContents(null));
			return null;
		});
		int rains = 0;
		for (Vertex v : doc.getGraph().entityIterable())
			if ("Rain".equals(doc.getGraph().getTitle(v)))
				rains++;
		// Titles are counted because the paste makes a new vertex with the same title.
		assertEquals(2, rains);
	}

	/**
	 * Counts any Iterable by walking it, for graph iterables that are not collections.
	 */
	static int count(Iterable<?> items) {
		int n = 0;
		for (Object o : items)
			n++;
		return n;
	}
}
