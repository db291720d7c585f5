package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannetia.app.project.FLDate;
import com.lorrerel.graph.Vertex;

/**
 * Project management in a document: a start date typed into the element inspector may lie after
 * the task's scheduled end; the task and the tasks after it move.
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
}
