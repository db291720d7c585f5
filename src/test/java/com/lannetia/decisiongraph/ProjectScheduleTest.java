package com.lannetia.decisiongraph;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

import com.lannetia.app.project.CalendarEvent;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

/**
 * Project management: a task waits for the tasks that lead into it (Design, then Build), forward
 * from the project start, or backward from the project end, on the Monday-to-Friday work week.
 */
public class ProjectScheduleTest {

	/**
	 * Seconds in a day; efforts are set in seconds.
	 */
	private static final double DAY = 86400.0;

	private static FLDate dec(int day) {
		// The month is a Calendar constant, so DECEMBER and not 12.
		return FLDate.FLDateWithYearMonthDay(2026, Calendar.DECEMBER, day);
	}

	private static void assertDay(int day, Object date) {
		assertEquals(dec(day).toString(), date.toString());
	}

	@Test
	public void forwardFromTheStartThenBackwardFromTheEnd() throws Exception {
		DecisionGraph g = new DecisionGraph();
		EntityClass task = new EntityClass(ColorRGB.WHITE, Symbol.NONE, 1.0, DAY, true, false, "Task");
		Vertex design = g.addEntity(task, null, null);
		Vertex build = g.addEntity(task, null, null);
		g.connect(design, build, null, null);
		// Two and three working days.
		g.setEffort(design, Double.valueOf(2 * DAY), null);
		g.setEffort(build, Double.valueOf(3 * DAY), null);

		// Forward from Monday 14 December: Design Mon-Tue, Build Wed-Fri.
		g.setProjectStartDate(dec(14), null);
		g.runOperators(null);
		assertDay(14, g.getStartDate(design));
		assertDay(15, g.getEndDate(design));
		assertDay(16, g.getStartDate(build));
		assertDay(18, g.getEndDate(build));
		// The project end is the end of the last task, Friday 18.
		assertDay(18, g.getProjectEndDate());

		// Backward from Wednesday 30 December: Build Mon 28-Wed 30, Design Thu 24-Fri 25.
		g.setProperty("schedulebasis", ScheduleBasis.END_DATE.getKey(), null);
		g.setProjectEndDate(dec(30), null);
		g.runOperators(null);
		// Working backward, Build takes Mon 28 to Wed 30 and Design the two working days before
		// the weekend of 26 and 27, so the project starts on the 24th.
		assertDay(24, g.getProjectStartDate());
		assertDay(24, g.getStartDate(design));
		assertDay(25, g.getEndDate(design));
		assertDay(28, g.getStartDate(build));
		assertDay(30, g.getEndDate(build));
	}

	@Test
	public void aWeeklyEventEndingMidWeekKeepsThatWeeksDays() {
		// Mondays, Wednesdays and Fridays from Monday 7 December until Wednesday 16 December.
		CalendarEvent event = new CalendarEvent("Meetings", dec(7), CalendarEvent.WEEKLY, 1, dec(16),
		    CalendarEvent.MONDAY_MASK | CalendarEvent.WEDNESDAY_MASK | CalendarEvent.FRIDAY_MASK);
		FLDate[] days = event.getOccurrencesBetweenDates(dec(1), dec(31));
		// Mon 7, Wed 9, Fri 11, Mon 14 and Wed 16: the end day is included, and Friday 18 of that
		// last week is not.
		assertEquals(5, days.length);
		assertDay(14, days[3]);
		assertDay(16, days[4]);
	}
}
