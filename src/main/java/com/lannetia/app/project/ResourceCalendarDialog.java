/*
 * Shows a modal dialog in which a copy of a workweek is edited on a month calendar grid, and hands
 * the edited copy back through a WorkweekChangeListener. The grid's cell decorator reads the copy
 * to mark each day. OK and Cancel both close the dialog by posting a window-closing event. The
 * closing handler is the single exit point: it calls the listener only when the modified flag is
 * set and the copy no longer equals the original, so Cancel clears that flag first.
 */
package com.lannetia.app.project;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.CellDecorator;
import com.lorrerel.ui.CalendarPanel;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

@SuppressWarnings("unused")
public class ResourceCalendarDialog extends JDialog
{
	private static FLResources
		resources = FLRes.INSTANCE;
	static DateFormat
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	CalendarPanel
		calendarGrid;
	private CellDecorator
		cellRenderer;
	Workweek
		originalWorkweek,
		editedWorkweek;
	boolean
		modified;
	WorkweekChangeListener
		changeListener;
	Edition
		settings;

	public ResourceCalendarDialog(Frame frame, Workweek workweek, WorkweekChangeListener changeListener)
	{
		super(frame, resources.getString("fl.calendar.exceptions.title"), true);
		settings = Edition.getInstance();
		originalWorkweek = workweek;
		// Edits go to this copy, which gets its own array of cloned events, so the caller's
		// workweek stays as it was until the listener is called.
		editedWorkweek = new Workweek(workweek);
		this.changeListener = changeListener;
		// Disposal happens only after the window listeners have run for the closing event, so the
		// check in windowClosing still sees the final edited state.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(8, 8));
		FrameRate.addEmptyBorder((JComponent)getContentPane(), 16);

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				if (modified && !editedWorkweek.equals(originalWorkweek))
				{
					if (ResourceCalendarDialog.this.changeListener != null)
						ResourceCalendarDialog.this.changeListener.workweekChanged(editedWorkweek);
				}
			}
		});

		// Cell Renderer
		cellRenderer = new CellDecorator()
		{
			@Override
			public final Component getComponent()
			{
				return new CheckBoxOrFiller(ResourceCalendarDialog.this);
			}
			@Override
			public final void decorate(CalendarPanel cg, Component component, Calendar calendar, boolean isSelected, boolean isCurrentYearMonth)
			{
				// DAY_OF_WEEK minus one gives the 0-based index that isWorkDay(int) expects, with
				// Sunday as 0; this test ignores events.
				boolean isWorkDay = editedWorkweek.isWorkDay(calendar.get(Calendar.DAY_OF_WEEK) - 1);
				// True only for a working weekday that no event of the copy excludes; non-working
				// weekdays skip the event scan entirely.
				boolean isEvent = !isWorkDay ? false : editedWorkweek.isWorkDay(new FLDate(calendar));
				((CheckBoxOrFiller)component).setState(isEvent, isWorkDay && isSelected);
				CalendarPanel.setCellColors(component, isSelected, isCurrentYearMonth);
			}
		};

		// Grid
		calendarGrid = new CalendarPanel(cellRenderer);
		FrameRate.addLineBorder(calendarGrid);

		// box
		Box box = new Box(BoxLayout.Y_AXIS);
		box.add(calendarGrid);
		box.add(Box.createVerticalStrut(8));

		// box2
		Box box2 = new Box(BoxLayout.X_AXIS);

		// OK button
		JButton okButton = new JButton(AppRes.instance.getString("app.ok"));
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				JButton button = (JButton)ae.getSource();
				// The root pane's parent is this dialog; posting the event rather than disposing
				// directly lets the windowClosing handler run first.
				Window window = (Window)button.getRootPane().getParent();
				EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
				queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		box2.add(okButton);

		Edition settings = this.settings;

		// Cancel button
		box2.add(Box.createHorizontalGlue());
		JButton cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Clearing the flag makes the windowClosing handler skip the listener, so Cancel
				// discards the edits.
				modified = false;
				JButton button = (JButton)ae.getSource();
				Window window = (Window)button.getRootPane().getParent();
				EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
				queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		box2.add(cancelButton);
		box.add(box2);

		// Layout
		getContentPane().add(box, BorderLayout.CENTER);
		AppRes.initDialog(this);
		pack();
		UiUtils.centerWindow(this);
	}
}
