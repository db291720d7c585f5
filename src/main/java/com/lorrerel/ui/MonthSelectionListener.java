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
	 * Keeps the day and year of currentDate; Calendar leniency may roll a day that does not exist
	 * in the new month into the next month.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		int monthIndex = calendarPanel.monthCombo.getSelectedIndex();
		calendarPanel.currentDate.set(Calendar.MONTH, monthIndex);
		calendarPanel.setDate(calendarPanel.currentDate);
	}
}
