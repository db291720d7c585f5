/*
 * A calendar-grid cell that holds either a check box or an empty rigid area the size of that check
 * box, so the grid keeps its shape whether or not a date can be toggled. Clicking the box asks the
 * owning dialog's calendar grid which date this cell stands for, edits the dialog's edited
 * workweek and marks the dialog modified. setState swaps the two children and sets the box's
 * selection.
 */
package com.lannetia.app.project;

import com.lorrerel.ui.CalendarPanel;
import com.lannetia.app.Edition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxOrFiller extends JPanel
{
	final ResourceCalendarDialog dialog;
	JCheckBox
		checkBox;
	private Component
		filler;
	/**
	 * True while the check box, not the filler, sits in the center slot; setState uses it so it
	 * only removes the child that is actually present.
	 */
	private boolean
		checkBoxShown;
	
	public CheckBoxOrFiller(ResourceCalendarDialog dialog)
	{
		super(new BorderLayout());
		this.dialog = dialog;
		checkBox = new JCheckBox();
		checkBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// The grid returns null for a cell it has no date for, and then the click changes
				// nothing.
				Calendar calendar = dialog.calendarGrid.getDateForComponent(CheckBoxOrFiller.this);
				if (calendar != null)
				{
					boolean selected = checkBox.isSelected();
					FLDate date = new FLDate(calendar);
					// A daily event on the cell's date, labelled with the date in the dialog's
					// short date format.
					CalendarEvent event = new CalendarEvent(ResourceCalendarDialog.dateFormat.format(date.date()), date, CalendarEvent.DAILY, 1, new Integer(0), 0);
					// Checking the box removes this event from the edited workweek; clearing it
					// adds the event.
					if (selected)
						dialog.editedWorkweek.removeEvent(event);
					else
						dialog.editedWorkweek.addEvent(event);
					dialog.modified = true;
				}
			}
		});

		JCheckBox checkBox = this.checkBox;
		Edition settings = dialog.settings;
		checkBox.setEnabled(true);

		add(checkBox, BorderLayout.CENTER);
		checkBoxShown = true;
		setBackground(CalendarPanel.selectedBackground);
	}

	public final void setState(boolean isEvent, boolean selectable)
	{
		if (selectable)
		{
			if (!checkBoxShown)
			{
				remove(filler);
				add(checkBox, BorderLayout.CENTER);
				checkBoxShown = true;
			}
			checkBox.setSelected(isEvent);
		}
		else
		{
			if (checkBoxShown)
			{
				remove(checkBox);
				if (filler == null)
					filler = Box.createRigidArea(checkBox.getPreferredSize());
				add(filler, BorderLayout.CENTER);
				checkBoxShown = false;
			}
		}
	}
}
