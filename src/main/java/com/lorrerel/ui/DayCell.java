/*
 * One cell of the calendar grid: a right-aligned day number plus the decorator's component, if
 * any, below it. The owning panel refills it through update, which sets the text, the background
 * and the stored day number, then passes the cell's component to the decorator.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.FrameRate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class DayCell extends JPanel
{
	private CalendarPanel owner;
	private JLabel dayLabel;
	private Component decoration;
	/**
	 * The day of the month for in-month cells and 0 for all others; getDateForComponent relies on
	 * 0 meaning no date.
	 */
	private int dayNumber;

	public DayCell(CalendarPanel cal)
	{
		super(new BorderLayout());
		owner = cal;
		setBackground(CalendarPanel.selectedBackground);
		dayLabel = new JLabel(" ", SwingConstants.RIGHT);
		FrameRate.setFontStyle(dayLabel, Font.ITALIC);
		add(dayLabel, BorderLayout.CENTER);

		if (cal.decorator != null)
		{
			// Each cell asks the decorator for its own component once, at construction.
			if ((decoration = cal.decorator.getComponent()) != null)
				add(decoration, BorderLayout.SOUTH);
		}
	}

	public final void update(Calendar today, boolean inMonth, boolean inMonthRows)
	{
		// Cells in a blanked sixth row show a space, not empty text, and take the weekday
		// background.
		if (inMonthRows)
		{
			int monthDay = today.get(Calendar.DAY_OF_MONTH);
			dayLabel.setText(Integer.toString(monthDay));
			setBackground(inMonth ? CalendarPanel.selectedBackground : CalendarPanel.unselectedBackground);
			dayNumber = inMonth ? monthDay : 0;
		}
		else
		{
			dayLabel.setText(" ");
			setBackground(CalendarPanel.weekdayBackground);
			dayNumber = 0;
		}

		// The decorator is called for every cell, blank or not, with the flags that say which kind
		// it is.
		if ((owner.decorator != null) && (decoration != null))
			owner.decorator.decorate(owner, decoration, today, inMonth, inMonthRows);
	}

	public final Component getDecoration()
	{
		return decoration;
	}

	public final int getDayNumber()
	{
		return dayNumber;
	}
}
