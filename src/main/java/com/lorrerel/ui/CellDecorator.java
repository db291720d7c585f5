/*
 * Supplies one extra component per calendar day cell and updates it whenever a cell is refilled.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.util.Calendar;

public interface CellDecorator
{
	Component getComponent();

	void decorate(CalendarPanel calendarPanel, Component component, Calendar calendar, boolean inMonth, boolean inMonthRows);
}
