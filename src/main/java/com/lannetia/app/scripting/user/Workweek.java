/*
 * Script-facing workweek that makes the workday mask writable and hands out calendar events whose
 * start dates are script Date objects.
 */
package com.lannetia.app.scripting.user;

/**
 * Allow scripted wrapper to change mutability semantics.
 */
public class Workweek extends com.lannetia.app.project.Workweek {
	
	
	public Workweek(int workdays) {
		super(workdays, DEFAULT_HOURS_PER_DAY);
	}

	public Workweek(com.lannetia.app.project.Workweek aWorkweek) {
		// Built from only the given workweek's workdays value and hours per day.
		super(aWorkweek.getWorkdays(), aWorkweek.getHoursPerDay());
	}

	public void setWorkdays(int wd) {
		workdays = wd;
	}
	
	/**
	 * Example: with workdays 0b0110, a mask of 0b0100 gives true and 0b1000 gives false.
	 */
	public boolean checkWorkDay(int dayMask) {
		// workdays is used as a bit mask; dayMask must be the matching bit, not a day number.
		if ((this.workdays & dayMask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkWorkDay(Date aDate) {
		return (isWorkDay(aDate));
	}

	public class CalendarEvent extends com.lannetia.app.project.CalendarEvent {
		CalendarEvent(com.lannetia.app.project.CalendarEvent baseCalendarEvent) {
			super(baseCalendarEvent.getStartDate());
		}
		
		@Override
public Date getStartDate() {
			return new Date(super.getStartDate());
		}
		
	}
	
	/**
	 * Each base event is rewrapped so its start date comes back as a script Date; a null base
	 * array gives an empty array, so callers never see null.
	 */
	@Override
	public CalendarEvent[] getEvents() {
		
		CalendarEvent[] events = null;
		com.lannetia.app.project.CalendarEvent[] baseEvents = super.getEvents();
		if (baseEvents != null) {
			events = new CalendarEvent[baseEvents.length];
			for (int i=0; i<baseEvents.length; ++i) {
				events[i] = new CalendarEvent(baseEvents[i]);
			}
		} else {
			events = new CalendarEvent[0];
		}
		return events;
	}
	public void addExceptionForDate(Date date) {
		addEvent(new com.lannetia.app.project.CalendarEvent(date));
	}

	public void removeExceptionForDate(Date date) {
		removeEvent(new com.lannetia.app.project.CalendarEvent(date));
	}
	
}
