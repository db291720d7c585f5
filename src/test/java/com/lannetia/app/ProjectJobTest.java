package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannetia.app.project.FLDate;
import com.lorrerel.graph.Vertex;

import unnamed.DocumentInspector;
import unnamed.InspectorRow;

/**
 * Project management in a document: a start date typed into the element inspector may lie after
 * the task's scheduled end; the task and the tasks after it move. Closing the question of Erase
 * Project Data keeps the project data.
 */
public class ProjectJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static FLDate dec(int day) {
		return FLDate.FLDateWithYearMonthDay(2026, Calendar.DECEMBER, day);
	}

	@Test(timeout = 90000)
	public void aLaterPreferredStartMovesTheTaskAndItsSuccessor() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		boolean taken = RunningApp.onEdt(() -> {
			doc.setProjectStartDate(dec(14));
			doc.setSelectionTo(rain.getId());
			// As the element inspector's start date field sets it.
			return doc.setStartDate(dec(21), dec(21));
		});
		assertTrue(taken);
		assertEquals(dec(21).toString(), doc.getStartDate(rain.getId()).toString());
		assertEquals(dec(22).toString(), doc.getStartDate(wet.getId()).toString());
	}

	@Test(timeout = 90000)
	public void clearingTheProjectStartClearsPreferredEndDates() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		RunningApp.onEdt(() -> {
			doc.setProjectStartDate(dec(14));
			doc.setSelectionTo(rain.getId());
			// As the element inspector's end date field sets it.
			doc.setEndDate(dec(21), dec(21));
			return null;
		});
		assertNotNull(doc.getPreferEndDate(rain.getId()));
		RunningApp.onEdt(() -> {
			doc.setProjectStartDate(null);
			return null;
		});
		assertNull(doc.getPreferEndDate(rain.getId()));
	}

	@Test(timeout = 90000)
	public void closingTheEraseQuestionKeepsTheProjectData() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final DocumentHolder holder = RunningApp.diagramOf(doc).getView();
		final Window frame = holder.getFrame();
		RunningApp.onEdt(() -> {
			doc.setProjectManagementVisible(true);
			doc.setProjectStartDate(dec(14));
			// Window > Inspectors > Document, unless it is open already.
			for (Map.Entry<?, ?> e : ((Map<?, ?>) holder.getActions().getInspectorMap()).entrySet())
				if (e.getKey() instanceof DocumentInspector && ((InspectorRow) e.getKey()).getState() != 0)
					((Action) e.getValue()).actionPerformed(null);
			return null;
		});
		final String eraseLabel = FLRes.INSTANCE.getString("fl.inspector.pm.erase.all");
		final AbstractButton erase = RunningApp.onEdt(() -> RunningApp.findShowing(AbstractButton.class,
				b -> SwingUtilities.getWindowAncestor(b) == frame && eraseLabel.equals(b.getText())));
		assertNotNull(erase);
		// Document inspector > Erase Project Data, and the question is closed by its window's close box.
		SwingUtilities.invokeLater(erase::doClick);
		JOptionPane question = null;
		while (question == null) {
			Thread.sleep(100);
			question = RunningApp.onEdt(() -> RunningApp.findShowing(JOptionPane.class, p -> true));
		}
		final Window dialog = SwingUtilities.getWindowAncestor(question);
		RunningApp.onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		while (RunningApp.onEdt(dialog::isShowing))
			Thread.sleep(100);
		RunningApp.onEdt(() -> null);
		assertEquals(dec(14).toString(), String.valueOf(doc.getProjectStartDate()));
	}
}
