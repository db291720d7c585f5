package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrerel.app.AppRes;
import com.lorrerel.graph.Vertex;
import com.lorrerel.ui.DocumentInfo;

/**
 * File menu: save a document as File > Save does, open it again as Open Recent does, save it as
 * a template, open the template, and open the example that ships with the program.
 */
public class FileJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String successorTitle(FLDocument doc, String title) {
		Vertex v = RunningApp.entityTitled(doc, title);
		for (Object s : doc.getGraph().getGraphView().getSuccessors(v))
			return doc.getGraph().getTitle((Vertex) s);
		return null;
	}

	private static int entityCount(FLDocument doc) {
		int count = 0;
		for (Vertex v : doc.getGraph().entityIterable())
			count++;
		return count;
	}

	@Test(timeout = 90000)
	public void saveReopenAndTemplate() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Diagram diagram = RunningApp.diagramOf(doc);
		final File saved = new File(folder.getRoot(), "Weather.xlogic");
		// The save dialog hands on a file that it has made; setInputFile stands in for it here.
		assertTrue(saved.createNewFile());
		assertTrue(RunningApp.onEdt(() -> {
			diagram.setInputFile(saved);
			return diagram.saveOrPrompt(false);
		}));
		// Saved, so closing the window does not ask again; a later edit makes it ask.
		assertFalse(doc.canUndo());
		RunningApp.onEdt(() -> {
			doc.setNoteText("After the save.", RunningApp.entityTitled(doc, "Rain").getId());
			return null;
		});
		assertTrue(doc.canUndo());

		// A copy under another name, so it is not the document that is open already.
		final File copy = new File(folder.getRoot(), "Copy.xlogic");
		Files.copy(saved.toPath(), copy.toPath());
		FLDocument reopened = RunningApp.onEdt(() -> (FLDocument) FLApplication.getApplication().openFile(copy));
		assertNotSame(doc, reopened);
		assertEquals("Wet street", successorTitle(reopened, "Rain"));
		// The opened document stays tied to its file, so File > Save writes back to it.
		assertEquals("Copy.xlogic", RunningApp.diagramOf(reopened).getFileName());
		assertEquals(copy.getCanonicalPath(), RunningApp.diagramOf(reopened).getFilePath());

		// A template opens as a new untitled document with the template's content.
		final File template = new File(folder.getRoot(), "Weather.xlogic-t");
		assertTrue(RunningApp.onEdt(() -> diagram.saveAsTemplate(template.getPath())));
		FLDocument fromTemplate = RunningApp.onEdt(() -> (FLDocument) FLApplication.getApplication().openFile(template));
		assertEquals("Wet street", successorTitle(fromTemplate, "Rain"));
		assertNull(RunningApp.diagramOf(fromTemplate).getFilePath());

		// The File menu holds New Document from Selection and one Open Recent submenu.
		List<String> items = RunningApp.onEdt(() -> {
			JMenu file = ((DocumentHolder) diagram.getActiveWindow()).getFrame().getJMenuBar().getMenu(0);
			List<String> texts = new ArrayList<>();
			for (int i = 0; i < file.getItemCount(); i++) {
				JMenuItem item = file.getItem(i);
				if (item != null)
					texts.add(item.getText());
			}
			return texts;
		});
		assertTrue(items.contains(FLRes.INSTANCE.getString("fl.menu.new.document.from.selection")));
		assertEquals(1, Collections.frequency(items, AppRes.instance.getString("app.menu.open.recent")));
	}

	@Test(timeout = 90000)
	public void aTemplateLeavesTheDocumentsOwnEditsUnsaved() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		RunningApp.onEdt(() -> {
			doc.setNoteText("Not saved yet.", RunningApp.entityTitled(doc, "Rain").getId());
			return null;
		});
		final File template = new File(folder.getRoot(), "Rain.xlogic-t");
		assertTrue(RunningApp.onEdt(() -> RunningApp.diagramOf(doc).saveAsTemplate(template.getPath())));
		// Only the copy was written, so closing the window still asks to save the edits.
		assertTrue(doc.canUndo());
	}

	@Test(timeout = 90000)
	public void newDocumentFromSelectionCopiesIntoANewDocument() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final List<Object> before = new ArrayList<>(FLApplication.getApplication().getDocuments());
		FLDocument created = RunningApp.onEdt(() -> {
			doc.setSelectionTo(RunningApp.entityTitled(doc, "Rain").getId());
			doc.newDocumentFromSelection();
			for (Object d : FLApplication.getApplication().getDocuments())
				if (!before.contains(d))
					return (FLDocument) d;
			return null;
		});
		assertNotSame(doc, created);
		RunningApp.entityTitled(created, "Rain");
		assertEquals(1, entityCount(created));
		assertEquals(2, entityCount(doc));
	}

	@Test(timeout = 90000)
	public void theShippedExampleOpensAsAnUntitledCopy() throws Exception {
		RunningApp.start();
		final File example = new File(FLApplication.getApplication().getDataDirectory("Examples"), "Basics/Wet Grass.xlogic");
		assertTrue(example.isFile());
		// As Open Examples opens it: a modified native type, so the example is never saved over.
		FLDocument doc = RunningApp.onEdt(() -> {
			DocumentInfo type = new DocumentInfo("fl.filetype.native", FLRes.INSTANCE);
			type.markModified(true);
			return (FLDocument) FLApplication.getApplication().loadDocumentOfType(type, example);
		});
		assertEquals("Wet grass", successorTitle(doc, "Rain"));
		assertEquals("Wet grass", successorTitle(doc, "Sprinkler on"));
		assertNull(RunningApp.diagramOf(doc).getFilePath());
	}

	/** Waits for a component of the type, in a window on screen, that passes the test. */
	private static <T> T await(Class<T> type, Predicate<T> test) throws Exception {
		for (;; Thread.sleep(100)) {
			T found = RunningApp.onEdt(() -> RunningApp.findShowing(type, test));
			if (found != null)
				return found;
		}
	}

	@Test(timeout = 90000)
	public void closingTheOpenOrImportPromptKeepsTheExamplesDialogOpen() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		// File > Open Examples..., then a double-click on a domain on the Domains tab.
		SwingUtilities.invokeLater(() -> ((DocumentHolder) RunningApp.diagramOf(doc).getActiveWindow())
				.getFileActions().getOpenPathAction().actionPerformed(null));
		final JTabbedPane tabs = await(JTabbedPane.class, t -> SwingUtilities.getWindowAncestor(t) instanceof ExamplesDialog);
		final ExamplesDialog examples = (ExamplesDialog) SwingUtilities.getWindowAncestor(tabs);
		RunningApp.onEdt(() -> {
			tabs.setSelectedIndex(1);
			JTree tree = (JTree) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
			tree.expandRow(0);
			tree.setSelectionRow(1);
			SwingUtilities.invokeLater(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 2, false)));
			return null;
		});
		// The open-or-import prompt is closed with its window's close control.
		final Window prompt = SwingUtilities.getWindowAncestor(await(JOptionPane.class, p -> true));
		RunningApp.onEdt(() -> {
			prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		Thread.sleep(500);
		try {
			assertFalse(RunningApp.onEdt(() -> examples.accepted));
			assertTrue(RunningApp.onEdt(examples::isShowing));
		} finally {
			RunningApp.onEdt(() -> {
				examples.dispatchEvent(new WindowEvent(examples, WindowEvent.WINDOW_CLOSING));
				return null;
			});
		}
	}
}
