/*
 * Moves the calendar panel's current date to the year chosen in its year list and refills the
 * grid; the month and day stay.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class YearSelectionListener implements ActionListener
{
	private CalendarPanel calendarPanel;
	
	YearSelectionListener(CalendarPanel cal)
	{
		calendarPanel = cal;
	}

	public final void actionPerformed(ActionEvent event)
	{
		int yearIndex = calendarPanel.yearCombo.getSelectedIndex();
		// The calendar is lenient by default, so a 29 February becomes 1 March in a non-leap year.
		calendarPanel.currentDate.set(Calendar.YEAR, yearIndex + CalendarPanel.baseYear);
		calendarPanel.setDate(calendarPanel.currentDate);
	}
}
