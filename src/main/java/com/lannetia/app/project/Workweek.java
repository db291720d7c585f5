/*
 * Models a working week as a seven-bit weekday mask, plus hours per day and an optional array of
 * calendar events that turn otherwise working dates off. The isWorkDay overloads first test the
 * weekday bit, and for a date they then scan the events so that any match makes the day
 * non-working. Events are added and removed by building new arrays, and equality ignores their
 * order. The mask, hours and events round-trip through a workdays XML element via toElement and
 * fromElement.
 */
package com.lannetia.app.project;

import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.ElementConvertible;
import unnamed.XmlConvertible;
import unnamed.XmlUtils;

public class Workweek
	implements XmlConvertible, ElementConvertible
{
	/**
	 * Day indexes are the Calendar constants minus one, so Sunday is 0 and Saturday is 6, and each
	 * mask is that bit; the default Monday-to-Friday mask is 2+4+8+16+32 = 62.
	 */
	public static final int
		SUNDAY = Calendar.SUNDAY - 1,
		MONDAY = Calendar.MONDAY - 1,
		TUESDAY = Calendar.TUESDAY - 1,
		WEDNESDAY = Calendar.WEDNESDAY - 1,
		THURSDAY = Calendar.THURSDAY - 1,
		FRIDAY = Calendar.FRIDAY - 1,
		SATURDAY = Calendar.SATURDAY - 1,

		SUNDAY_MASK = 1 << SUNDAY,
		MONDAY_MASK = 1 << MONDAY,
		TUESDAY_MASK = 1 << TUESDAY,
		WEDNESDAY_MASK = 1 << WEDNESDAY,
		THURSDAY_MASK = 1 << THURSDAY,
		FRIDAY_MASK = 1 << FRIDAY,
		SATURDAY_MASK = 1 << SATURDAY,

		DEFAULT_WORKDAYS = MONDAY_MASK | TUESDAY_MASK | WEDNESDAY_MASK |
			THURSDAY_MASK | FRIDAY_MASK,
		DEFAULT_HOURS_PER_DAY = 8;
	protected int
		workdays = DEFAULT_WORKDAYS,
		hoursPerDay = DEFAULT_HOURS_PER_DAY;
	/**
	 * Null means no events; addEvent, removeEvent and fromElement keep it null rather than empty.
	 */
	private CalendarEvent[]
		events = null;
	private static final String
		WORKDAYS_TAG = "workdays",
		DAYS_ATTR = "days",
		HOURS_ATTR = "hours",
		EXCLUDED_DAYS_TAG = "excludedDays";
	private static final String[]
		daysOfWeek = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

	public Workweek()
	{
	}
	public Workweek(Workweek other)
	{
		if (other == null)
			throw new IllegalArgumentException("The workweek parameter cannot be null");
		workdays = other.getWorkdays();
		hoursPerDay = other.getHoursPerDay();
		CalendarEvent otherEvents[] = other.getEvents();
		if (otherEvents != null)
		{
			events = new CalendarEvent[otherEvents.length];
			for (int i = 0; i < events.length; i++)
				events[i] = (CalendarEvent)otherEvents[i].clone();
		}
	}
	/**
	 * Only a zero mask is rejected; hours and the remaining mask bits are not checked.
	 */
	public Workweek(int workdays, int hoursPerDay)
	{
		if (workdays == 0)
			throw new IllegalArgumentException("The workdays parameter cannot be zero");
		this.workdays = workdays;
		this.hoursPerDay = hoursPerDay;
	}
	public Workweek(int workdays, int hoursPerDay, CalendarEvent events[])
	{
		if (workdays == 0)
			throw new IllegalArgumentException("The workdays parameter cannot be zero");
		this.workdays = workdays;
		this.hoursPerDay = hoursPerDay;
		this.events = events;
	}
	/**
	 * Equal when the mask, the hours and the events, compared in any order, all match.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean isEqual = object instanceof Workweek;
		if (isEqual)
		{
			isEqual = workdays == ((Workweek)object).workdays;
			if (isEqual)
			{
				isEqual = hoursPerDay == ((Workweek)object).hoursPerDay;
				if (isEqual)
					isEqual = eventsEqual((Workweek)object);
			}
		}
		return isEqual;
	}
	private boolean eventsEqual(Workweek other)
	{
		boolean eventsEqual;

		if (events == null && other.events == null)
			eventsEqual = true;
		else if (events != null && other.events == null)
			eventsEqual = false;
		else if (events == null && other.events != null)
			eventsEqual = false;
		else if (events.length != other.events.length)
			eventsEqual = false;
		else
		{
			// Sorting copies leaves the stored order untouched; Arrays.sort needs the events to be
			// mutually Comparable.
			CalendarEvent events1[] = Arrays.copyOf(events, events.length);
			CalendarEvent events2[] = Arrays.copyOf(other.events, other.events.length);
			Arrays.sort(events1);
			Arrays.sort(events2);
			eventsEqual = Arrays.equals(events1, events2);
		}
		return eventsEqual;
	}
	public CalendarEvent[] getEvents()
	{
		return events;
	}
	/**
	 * Index is 0 for Sunday through 6 for Saturday; events are not consulted here.
	 */
	public boolean isWorkDay(int index)
	{
		return (workdays & (1 << index)) != 0;
	}
	public boolean isWorkDay(FLDate date)
	{
		Calendar calendar = date.calendar();
		boolean isWorkday = false;
		switch (calendar.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY:
				isWorkday = (workdays & SUNDAY_MASK) != 0;
				break;
			case Calendar.MONDAY:
				isWorkday = (workdays & MONDAY_MASK) != 0;
				break;
			case Calendar.TUESDAY:
				isWorkday = (workdays & TUESDAY_MASK) != 0;
				break;
			case Calendar.WEDNESDAY:
				isWorkday = (workdays & WEDNESDAY_MASK) != 0;
				break;
			case Calendar.THURSDAY:
				isWorkday = (workdays & THURSDAY_MASK) != 0;
				break;
			case Calendar.FRIDAY:
				isWorkday = (workdays & FRIDAY_MASK) != 0;
				break;
			case Calendar.SATURDAY:
				isWorkday = (workdays & SATURDAY_MASK) != 0;
				break;
		}
		// The first matching event makes a working day off.
		if (isWorkday && events != null)
		{
			for (CalendarEvent event: events)
			{
				if (event.match(date))
				{
					isWorkday = false;
					break;
				}
			}
		}
		return isWorkday;
	}
	/**
	 * Tests the weekday that falls workingDayOffset days after date: the switch adds the date's
	 * 0-based weekday, and the sum is then reduced modulo 7. For a Wednesday with offset 5, 5+3 =
	 * 8 and 8 % 7 = 1, which is Monday. Events are matched with the original date and offset.
	 */
	public boolean isWorkDay(FLDate date, int workingDayOffset)
	{
		boolean isWorkday;

		if (workingDayOffset == 0)
			isWorkday = isWorkDay(date);
		else
		{
			Calendar c = date.calendar();

			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int adjustedWorkingDayOffset = workingDayOffset;
			switch (dayOfWeek)
			{
				case Calendar.SUNDAY:
					break;
				case Calendar.MONDAY:
					adjustedWorkingDayOffset++;
					break;
				case Calendar.TUESDAY:
					adjustedWorkingDayOffset += 2;
					break;
				case Calendar.WEDNESDAY:
					adjustedWorkingDayOffset += 3;
					break;
				case Calendar.THURSDAY:
					adjustedWorkingDayOffset += 4;
					break;
				case Calendar.FRIDAY:
					adjustedWorkingDayOffset += 5;
					break;
				case Calendar.SATURDAY:
					adjustedWorkingDayOffset += 6;
					break;
			}
			// Java's remainder keeps the sign, so a Monday with offset -3 gives -2, which becomes
			// 5, Friday.
			int moduloWorkingDayOffset = adjustedWorkingDayOffset % 7;
			if (moduloWorkingDayOffset < 0)
				moduloWorkingDayOffset += 7;

			isWorkday = (workdays & (1 << moduloWorkingDayOffset)) != 0;
			if (isWorkday)
			{
				if (events != null)
				{
					for (int index = 0; index < events.length; index++)
					{
						CalendarEvent event = events[index];
						if (event.match(date, workingDayOffset))
						{
							isWorkday = false;
							break;
						}
					}
				}
			}
		}
		return isWorkday;
	}
	/**
	 * Only hours strictly above hoursPerDay count; with 8 hours per day, 8 is not overtime and 9
	 * is.
	 */
	public boolean isOvertime(int hours)
	{
		return hours > hoursPerDay;
	}
	public int getHoursPerDay()
	{
		return hoursPerDay;
	}
	public int getWorkdays()
	{
		return workdays;
	}
	/**
	 * An event equal to one already held is ignored; otherwise a one-longer array is built with
	 * the new event at the end.
	 */
	public void addEvent(CalendarEvent e)
	{
		if (events != null)
		{
			for (CalendarEvent candidateEvent: events)
			{
				if (candidateEvent.equals(e))
					return;
			}
			CalendarEvent[] newArray = new CalendarEvent[events.length + 1];
			System.arraycopy(events, 0, newArray, 0, events.length);
			newArray[events.length] = e;
			events = newArray;
		}
		else
		{
			events = new CalendarEvent[1];
			events[0] = e;
		}
	}
	/**
	 * Only the first equal event is removed, and removing the last one leaves events null; with no
	 * match nothing changes.
	 */
	public void removeEvent(CalendarEvent e)
	{
		if (events != null)
		{
			for (int i = 0; i < events.length; i++)
			{
				if (events[i].equals(e))
				{
					if (events.length > 1)
					{
						CalendarEvent[] newEvents = new CalendarEvent[events.length - 1];
						if (i > 0)
							System.arraycopy(events, 0, newEvents, 0, i);
						// Skipped when the match is the last element; otherwise the tail shifts
						// left, so with four events and i = 1, events 2 and 3 land at positions 1
						// and 2.
						if (i < newEvents.length)
							System.arraycopy(events, i + 1, newEvents, i, newEvents.length - i);
						events = newEvents;
					}
					else
						events = null;
					break;
				}
			}
		}
	}
	private String toWeekdaysString()
	{
		StringBuffer sb = new StringBuffer();
		// i walks Calendar.SUNDAY to SATURDAY while j holds the matching bit, so names come out
		// Sunday first; mask 62 gives mon,tue,wed,thu,fri, and an empty mask gives an empty
		// string.
		for (int i = Calendar.SUNDAY, j = 1; i <= Calendar.SATURDAY; i++, j <<= 1)
		{
			if ((workdays & j) != 0)
				sb.append(daysOfWeek[i-1]).append(',');
		}
		int bufferLen = sb.length();
		if (bufferLen > 0)
			sb.deleteCharAt(bufferLen - 1);
		return sb.toString();
	}
	@Override
	public String toString()
	{
		return "Weekdays:" + toWeekdaysString();
	}
	@Override
	public Element toElement(Document document, boolean deep)
	{
		Element element = XmlUtils.createElement(document, WORKDAYS_TAG);
		XmlUtils.setAttribute(element, DAYS_ATTR, toWeekdaysString());
		XmlUtils.setAttribute(element, HOURS_ATTR, Integer.toString(hoursPerDay));
		if (events != null)
		{
			for (CalendarEvent event: events)
				element.appendChild(event.toElement(document, deep));
		}
		return element;
	}
	/**
	 * Tokens that are not one of the seven day names are skipped, and repeats just set the same
	 * bit; if none match, the mask stays 0 and the constructor throws IllegalArgumentException.
	 */
	public static Workweek fromElement(Element element)
	{
		String daysStr = XmlUtils.getAttribute(element, DAYS_ATTR);
		StringTokenizer st = new StringTokenizer(daysStr, ",");
		int workdays = 0;
		while (st.hasMoreTokens())
		{
			String dayStr = st.nextToken();
			for (int i = Calendar.SUNDAY, j = SUNDAY_MASK; i <= Calendar.SATURDAY; i++, j <<= 1)
			{
				if (daysOfWeek[i-1].equals(dayStr))
				{
					workdays |= j;
					break;
				}
			}
		}
		// A non-numeric hours value makes parseInt throw NumberFormatException.
		int hoursPerDay = Integer.parseInt(XmlUtils.getAttribute(element, HOURS_ATTR));
		Vector<CalendarEvent> eventsVector = new Vector<CalendarEvent>();
		// getElementsByTagName collects every descendant named event, not only direct children, in
		// document order.
		NodeList eventNodes = element.getElementsByTagName("event");
		for (int i = 0; i < eventNodes.getLength(); i++)
			eventsVector.add(CalendarEvent.fromElement((Element)eventNodes.item(i)));
		int count = eventsVector.size();
		CalendarEvent[] events = count > 0 ? eventsVector.toArray(new CalendarEvent[count]) : null;
		return new Workweek(workdays, hoursPerDay, events);
	}
}
