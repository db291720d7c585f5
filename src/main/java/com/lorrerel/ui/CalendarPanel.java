/*
 * A month calendar: month and year lists at the top, then a grid with seven weekday headers over
 * six rows of day cells. The month and year lists share currentDate with their listeners, and each
 * listener calls setDate to refill the grid. setDate walks the 42 cells from the Sunday before the
 * 1st, marks which cells belong to the month, and blanks a sixth row that would hold only
 * next-month days. An optional CellDecorator adds a component to each cell, and
 * getDateForComponent maps such a component back to its date.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.FrameRate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public final class CalendarPanel extends Box
{
	private GroupLayout gridLayout;
	private DayCell[] dayCells;
	/**
	 * May be null; cells then have no extra component and nothing is decorated.
	 */
	CellDecorator decorator;
	JComboBox monthCombo;
	JComboBox yearCombo;
	/**
	 * Shared with the month and year listeners, which change it and call setDate.
	 */
	GregorianCalendar currentDate;
	private static Color headerBackground = new Color(160, 160, 255);
	private static Color headerForeground = new Color(255, 255, 255);
	public static final Color weekdayBackground = new Color(228, 228, 255);
	public static final Color selectedBackground = new Color(255, 255, 255);
	public static final Color unselectedBackground = new Color(196, 196, 196);
	/**
	 * Static, so the first panel fills them and later panels reuse the same arrays.
	 */
	private static String[] monthNames, yearNames, dayNames;
	/**
	 * Index 0 of the year list; a year maps to index year - baseYear.
	 */
	static int baseYear;

	public CalendarPanel(CellDecorator cellDecorator)
	{
		super(BoxLayout.Y_AXIS);

		decorator = cellDecorator;

		if (monthNames == null)
		{
			GregorianCalendar calendar = new GregorianCalendar();
			Map map;
			Iterator i;
			String key;

			map = calendar.getDisplayNames(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
			monthNames = new String[12];
			i = map.keySet().iterator();
			while (i.hasNext())
			{
				key = (String)i.next();
				// MONTH display values run from 0 to 11, so each name lands at the index the month
				// list uses.
				monthNames[((Integer)map.get(key)).intValue()] = key;
			}

			yearNames = new String[12];
			// Twelve years, from two before the current year to nine after it.
			baseYear = calendar.get(Calendar.YEAR) - 2;
			for (int j = 0; j < 12; j++)
				yearNames[j] = Integer.toString(baseYear + j);

			map = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
			dayNames = new String[7];
			i = map.keySet().iterator();
			while (i.hasNext())
			{
				key = (String)i.next();
				dayNames[((Integer)map.get(key)).intValue() - 1] = key; // DAY_OF_WEEK values start at 1
			}
		}

		Box header = new Box(BoxLayout.X_AXIS);

		monthCombo = new JComboBox(monthNames);
		monthCombo.addActionListener(new MonthSelectionListener(this));
		header.add(monthCombo);

		header.add(Box.createHorizontalStrut(2));

		yearCombo = new JComboBox(yearNames);
		yearCombo.addActionListener(new YearSelectionListener(this));
		header.add(yearCombo);

		FrameRate.addEmptyBorder(header, 4, 2, 2, 2);
		add(header);
		add(createGridPanel());
		currentDate = new GregorianCalendar();
		// Fills the grid for today's date.
		setDate(currentDate);
	}

	private JPanel createGridPanel()
	{
		JPanel gridPanel = new JPanel();
		JComponent[] weekdayHeaders = new JComponent[7];

		gridLayout = new GroupLayout(gridPanel);
		gridPanel.setLayout(gridLayout);
		gridPanel.setBackground(weekdayBackground);

		// six week rows of seven days, indexed weekday + week * 7
		dayCells = new DayCell[42];

		for (int weekdayIndex = 0; weekdayIndex < 7; weekdayIndex++)
		{
			JLabel headerLabel;
			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.setBackground(headerBackground);
			headerPanel.add(headerLabel = new JLabel(dayNames[weekdayIndex], SwingConstants.CENTER), BorderLayout.CENTER);
			headerLabel.setForeground(headerForeground);
			FrameRate.setFontStyle(headerLabel, Font.ITALIC);
			weekdayHeaders[weekdayIndex] = headerPanel;

			for (int weekIndex = 0; weekIndex < 6; weekIndex++)
			{
				dayCells[weekdayIndex + (weekIndex * 7)] = new DayCell(this);
			}
		}

		// Each column holds a header and its six cells, with one-pixel gaps between columns and at
		// both edges.
		GroupLayout.SequentialGroup horizontalGroup = gridLayout.createSequentialGroup();
		horizontalGroup.addContainerGap(1, 1);

		for (int weekdayIndex = 0; weekdayIndex < 7; weekdayIndex++)
		{
			GroupLayout.ParallelGroup column = gridLayout.createParallelGroup();
			column.addComponent(weekdayHeaders[weekdayIndex], GroupLayout.Alignment.CENTER);

			for (int weekIndex = 0; weekIndex < 6; weekIndex++)
				column.addComponent(dayCells[weekdayIndex + (weekIndex * 7)], GroupLayout.Alignment.TRAILING);

			horizontalGroup.addGroup(column);

			if (weekdayIndex < 6)
				horizontalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1, 1);
		}

		horizontalGroup.addContainerGap(1, 1);
		gridLayout.setHorizontalGroup(horizontalGroup);

		GroupLayout.SequentialGroup verticalGroup = gridLayout.createSequentialGroup();
		verticalGroup.addContainerGap(1, 1);

		GroupLayout.ParallelGroup headerRow = gridLayout.createParallelGroup();
		for (int weekdayIndex = 0; weekdayIndex < 7; weekdayIndex++)
		{
			headerRow.addComponent(weekdayHeaders[weekdayIndex]);
		}
		verticalGroup.addGroup(headerRow);
		verticalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1, 1);

		for (int weekIndex = 0; weekIndex < 6; weekIndex++)
		{
			GroupLayout.ParallelGroup row = gridLayout.createParallelGroup();
			for (int weekdayIndex = 0; weekdayIndex < 7; weekdayIndex++)
				row.addComponent(dayCells[weekdayIndex + (weekIndex * 7)]);

			verticalGroup.addGroup(row);
			if (weekIndex < 5)
				verticalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1, 1);
		}

		verticalGroup.addContainerGap(1, 1);
		gridLayout.setVerticalGroup(verticalGroup);
		// Makes all seven header columns the same width.
		gridLayout.linkSize(SwingConstants.HORIZONTAL, weekdayHeaders);
		return gridPanel;
	}

	/**
	 * Uses the same colors as DayCell: white for selected in-month cells, grey for the rest of the
	 * month, and the light weekday color outside it.
	 */
	public static void setCellColors(Component component, boolean selected, boolean inMonth)
	{
		if (inMonth)
			component.setBackground(selected ? selectedBackground : unselectedBackground);
		else
			component.setBackground(weekdayBackground);
	}

	public final void setDate(Calendar date)
	{
		try
		{
			Calendar today;
			int startDay;
			boolean sawFirstOfMonth, dayOfMonthBorder, setLastToBlank;
			sawFirstOfMonth = setLastToBlank = dayOfMonthBorder = false;
			// Works on a copy, so the caller's calendar is not moved through the grid.
			today = (Calendar)date.clone();
			// A changed selection fires that list's listener, which sets currentDate and calls
			// setDate again; the nested call finds the same selections, so no further events are
			// fired.
			monthCombo.setSelectedIndex(today.get(Calendar.MONTH));
			// An index past either end of the year list (other than -1, which clears the
			// selection) makes setSelectedIndex throw, and the empty catch then leaves the cells
			// unchanged.
			yearCombo.setSelectedIndex(today.get(Calendar.YEAR) - baseYear);
			today.set(Calendar.DAY_OF_MONTH, 1);
			today.set(Calendar.HOUR_OF_DAY, 12);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so startDay is the column of the 1st; a month
			// starting on a Wednesday gives 3, the walk starts three days earlier, and the 1st
			// lands at index 3.
			startDay = today.get(Calendar.DAY_OF_WEEK) - 1;
			today.add(Calendar.DAY_OF_MONTH, 0 - startDay);

			for (int index = 0; index < dayCells.length; index++)
			{
				// The first 1st met opens the month and the second opens the next month; in-month
				// cells are those in between.
				if (today.get(Calendar.DAY_OF_MONTH) == 1)
				{
					if (sawFirstOfMonth)
					{
						dayOfMonthBorder = true;
						// If the next month starts at index 35 or earlier, the sixth row (indices
						// 35 to 41) holds only next-month days and is blanked. A 30-day month
						// starting on Sunday puts the next 1st at index 30, so row six is blank; a
						// 31-day month starting on Saturday puts it at 37, so row six is shown.
						if (index <= 35)
							setLastToBlank = true;
					}
					else
					{
						sawFirstOfMonth = true;
					}
				}

				dayCells[index].update(today, sawFirstOfMonth && !dayOfMonthBorder, index < 35 || !setLastToBlank);
				today.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		catch (Exception exception)
		{
			// ignored
		}
	}

	/**
	 * Returns null when no cell holds comp or when the matching cell is outside the shown month;
	 * otherwise returns a copy of currentDate set to that cell's day.
	 */
	public final Calendar getDateForComponent(Component comp)
	{
		for (int index = 0; index < dayCells.length; index++)
		{
			if (dayCells[index].getDecoration() == comp)
			{
				int monthDay;
				if ((monthDay = dayCells[index].getDayNumber()) != 0)
				{
					Calendar date;
					(date = (Calendar)currentDate.clone()).set(Calendar.DAY_OF_MONTH, monthDay);
					return date;
				}
				break;
			}
		}

		return null;
	}
}
