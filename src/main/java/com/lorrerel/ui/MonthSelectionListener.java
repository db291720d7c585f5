package com.lorrerel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class MonthSelectionListener implements ActionListener
{
	private CalendarPanel calendarPanel;

	MonthSelectionListener(CalendarPanel cal)
	{
		calendarPanel = cal;
	}

	/**
	 * Keeps the day and year of currentDate; a day that does not exist in the new month
	 * is reduced to the last day of that month.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		int monthIndex = calendarPanel.monthCombo.getSelectedIndex();
		int day = calendarPanel.currentDate.get(Calendar.DAY_OF_MONTH);
		calendarPanel.currentDate.set(Calendar.DAY_OF_MONTH, 1);
		calendarPanel.currentDate.set(Calendar.MONTH, monthIndex);
		calendarPanel.currentDate.set(Calendar.DAY_OF_MONTH,
				Math.min(day, calendarPanel.currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
		calendarPanel.setDate(calendarPanel.currentDate);
	}
}
