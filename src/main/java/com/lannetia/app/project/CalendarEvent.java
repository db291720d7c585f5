/*
 * Models a possibly repeating dated event as a start date, a name, a repeat kind, an interval, an
 * end rule and a bitmask of repeat flags. Occurrence queries, matching and the text description go
 * to a RepeatsCalculator that is built from mRepeats on first use and then cached. Setters that
 * change the schedule clear that calculator and the cached toString text. Events convert to and
 * from an "event" XML element with an optional "ends" child, and a static helper gives the
 * calculators the length of a date's month.
 */
package com.lannetia.app.project;

import com.lorrerel.AttributeMap;
import com.lorrerel.WeightedChooser;
import com.lannetia.app.FLRes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlConvertible;
import unnamed.ElementConvertible;

public class CalendarEvent implements XmlConvertible, ElementConvertible, Cloneable, Comparable {
	/**
	 * Names the single-date events built by the FLDate constructor, in the short locale date
	 * style.
	 */
	private static DateFormat exceptionDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	/* Repeats */
	public static final int DAILY = 0;
	public static final int WEEKLY = 1;
	public static final int MONTHLY = 2;
	public static final int YEARLY = 3;
	public static final int LAST_EDITABLE = YEARLY;
	/**
	 * EASTER lies above LAST_EDITABLE and outside the 0 to 3 range of the other repeat kinds.
	 */
	public static final int EASTER = 16;

	/* Ends */
	public static final int NEVER = 0;
	public static final int AFTER = 1;
	public static final int ON = 2;

	/* Weekly flags */
	public static final int SUNDAY = 0;
	public static final int MONDAY = 1;
	public static final int TUESDAY = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY = 4;
	public static final int FRIDAY = 5;
	public static final int SATURDAY = 6;

	/**
	 * Bit n stands for weekday constant n, so WEDNESDAY_MASK is 1 << 3 = 8.
	 */
	public static final int SUNDAY_MASK = 1 << 0;
	public static final int MONDAY_MASK = 1 << 1;
	public static final int TUESDAY_MASK = 1 << 2;
	public static final int WEDNESDAY_MASK = 1 << 3;
	public static final int THURSDAY_MASK = 1 << 4;
	public static final int FRIDAY_MASK = 1 << 5;
	public static final int SATURDAY_MASK = 1 << 6;

	/**
	 * Covers bits 0 to 6, which is 0x7F or 127.
	 */
	public static final int WEEKLY_MASK = SUNDAY_MASK | MONDAY_MASK | TUESDAY_MASK | WEDNESDAY_MASK | THURSDAY_MASK | FRIDAY_MASK | SATURDAY_MASK;

	/* Monthly flags */
	public static final int DAY_OF_THE_MONTH = 7;
	public static final int DAY_OF_THE_WEEK = 8;
	public static final int FROM_END_OF_MONTH = 9;

	public static final int DAY_OF_THE_MONTH_MASK = 1 << DAY_OF_THE_MONTH;
	public static final int DAY_OF_THE_WEEK_MASK = 1 << DAY_OF_THE_WEEK;
	public static final int FROM_END_OF_MONTH_MASK = 1 << FROM_END_OF_MONTH;

	/**
	 * 128 + 256 + 512 = 896, which is 0x380.
	 */
	public static final int MONTHLY_MASK = DAY_OF_THE_MONTH_MASK | DAY_OF_THE_WEEK_MASK | FROM_END_OF_MONTH_MASK;

	/* Member variables */
	private FLDate mStartDate;
	private String mName;
	private int mRepeats;
	private int mRepeatEvery;
	private int mEnds;
	/**
	 * Holds an Integer count when mEnds is AFTER, an FLDate when it is ON, and null when it is
	 * NEVER.
	 */
	private Object mEndsValue;
	private int mRepeatFlags;

	/**
	 * Both caches are rebuilt lazily and cleared by invalidateCaches.
	 */
	private RepeatsCalculator mCalculator;
	private String mAsString;

	/* Construction / Cloning */
	public CalendarEvent() {
		mName = FLRes.INSTANCE.getString("fl.calendar.event.untitled");
		mStartDate = new FLDate();
		mRepeats = WEEKLY;
		mRepeatEvery = 1;
		mEnds = NEVER;
		// Sets the single flag bit at the weekday index that the start date reports.
		mRepeatFlags = 1 << mStartDate.weekdayFromSunday();
	}

	public CalendarEvent(String name, FLDate startDate, int repeats, int repeatEvery, Object endsValue, int repeatFlags) {
		this.mName = name;
		this.mStartDate = startDate;
		this.mRepeats = repeats;
		this.mRepeatEvery = repeatEvery;
		this.mRepeatFlags = repeatFlags;

		// mEnds is worked out from the runtime type of endsValue. Any other value, null included,
		// gives NEVER and leaves mEndsValue null.
		if (endsValue instanceof Integer) {
			this.mEnds = AFTER;
				this.mEndsValue = endsValue;
		} else if (endsValue instanceof FLDate) {
			this.mEnds = ON;
			this.mEndsValue = endsValue;
		} else {
			this.mEnds = NEVER;
		}
	}

	public CalendarEvent(FLDate date) {
		// A one-off event that is named after its short date, repeats daily with an interval of 1
		// and ends AFTER a count of 0.
		this(CalendarEvent.exceptionDateFormat.format(date.date()), date, DAILY, 1, new Integer(0), 0);
	}

	/**
	 * Passing mEndsValue back through the constructor works out mEnds again. The start date and
	 * end value objects are shared with the copy, and the copy builds its own caches.
	 */
	public Object clone() {
		return new CalendarEvent(mName, mStartDate, mRepeats, mRepeatEvery, mEndsValue, mRepeatFlags);
	}

	/* Comparison */
	public boolean equals(Object other) {
		if (!(other instanceof CalendarEvent))
			return false;

		CalendarEvent e = (CalendarEvent)other;

		// mRepeatFlags is compared only through repeatsMatch, so flags count only for weekly and
		// monthly events.
		if (!mName.equals(e.getName()) || !mStartDate.equals(e.getStartDate()))
			return false;
		if (!repeatsMatch(e) || mRepeatEvery != e.getRepeatEvery())
			return false;
		if (mEnds != e.getEnds() || !WeightedChooser.equal(mEndsValue, e.getEndsValue()))
			return false;

		return true;
	}

	/**
	 * Orders events by start date, then name, then the repeat kind, interval, end kind and flags
	 * as integer differences.
	 */
	public int compareTo(CalendarEvent other) {
		int result;

		if (0 != (result = getStartDate().compareTo(other.getStartDate())))
			return result;
		if (0 != (result = getName().compareTo(other.getName())))
			return result;
		if (0 != (result = getRepeats() - other.getRepeats()))
			return result;
		if (0 != (result = getRepeatEvery() - other.getRepeatEvery()))
			return result;
		if (0 != (result = getEnds() - other.getEnds()))
			return result;
		if (0 != (result = getRepeatFlags() - other.getRepeatFlags()))
			return result;

		return 0;
	}

	/* Private methods */
	private void invalidateCaches() {
		mCalculator = null;
		mAsString = null;
	}

	/**
	 * Only the five listed repeat values build a calculator. Any other value leaves mCalculator
	 * null.
	 */
	private void validateCalculator() {
		if (mCalculator == null) {
			switch (mRepeats) {
			case DAILY:
				mCalculator = new RepeatsDailyCalculator(this);
				break;
			case WEEKLY:
				mCalculator = new RepeatsWeeklyCalculator(this);
				break;
			case MONTHLY:
				mCalculator = new RepeatsMonthlyCalculator(this);
				break;
			case YEARLY:
				mCalculator = new RepeatsYearlyCalculator(this);
				break;
			case EASTER:
				// This calculator is built without a reference to the event, so it gets no start
				// date, interval or flags from it.
				mCalculator = new RepeatsEasterCalculator();
				break;
			}
		}
	}

	/**
	 * Only the bits that belong to the repeat kind are compared. For example, weekly flags 0x82
	 * and 0x02 match because bit 7 is masked off. Daily, yearly and Easter events ignore flags
	 * entirely.
	 */
	private boolean repeatsMatch(CalendarEvent other) {
		if (mRepeats != other.getRepeats())
			return false;

		switch (mRepeats) {
			case WEEKLY: return (mRepeatFlags & WEEKLY_MASK) == (other.getRepeatFlags() & WEEKLY_MASK);
			case MONTHLY: return (mRepeatFlags & MONTHLY_MASK) == (other.getRepeatFlags() & MONTHLY_MASK);
		}
		return true;
	}

	/* Public Static Methods */
	public static CalendarEvent[] sortByName(CalendarEvent[] events) {
		// Works on a copy, so the order of the input array is untouched. Collections.sort is
		// stable, so events with equal names keep their input order.
		ArrayList<CalendarEvent> v = new ArrayList<CalendarEvent>(events.length);

		for (CalendarEvent e : events)
			v.add(e);

		Collections.sort(v, new Comparator() {
			public int compare(Object o1, Object o2) {
				CalendarEvent e1 = (CalendarEvent)o1;
				CalendarEvent e2 = (CalendarEvent)o2;

				return e1.getName().compareTo(e2.getName());
			}
		});

		return v.toArray(new CalendarEvent[events.length]);
	}

	/* Accessors */
	public String getName() { return mName; }
	/**
	 * Clears no cache. The cached toString text holds the start date and the description, not the
	 * name.
	 */
	public void setName(String name) { mName = name; }
	public FLDate getStartDate() { return mStartDate; }
	public void setStartDate(FLDate date) { mStartDate = date; invalidateCaches(); }
	public int getRepeats() { return mRepeats; }
	public void setRepeats(int repeats) { mRepeats = repeats; invalidateCaches(); }
	public int getRepeatEvery() { return mRepeatEvery; }
	public void setRepeatEvery(int repeatEvery) { mRepeatEvery = repeatEvery; invalidateCaches(); }
	public int getRepeatFlags() { return mRepeatFlags; }
	public void setRepeatFlags(int flags) { mRepeatFlags = flags; invalidateCaches(); }
	public int getEnds() { return mEnds; }
	/**
	 * Changes only the end kind. mEndsValue is left as it was.
	 */
	protected void setEnds(int ends) { mEnds = ends; invalidateCaches(); }
	public Object getEndsValue() { return mEndsValue; }
	/**
	 * Follows the constructor's type rule, but also sets mEndsValue to null for values that are
	 * not Integer or FLDate.
	 */
	public void setEndsValue(Object endsValue) {
		if (endsValue instanceof Integer) {
			mEnds = AFTER;
				mEndsValue = endsValue;
		} else if (endsValue instanceof FLDate) {
			mEnds = ON;
			mEndsValue = endsValue;
		} else {
			mEnds = NEVER;
			mEndsValue = null;
		}
		invalidateCaches();
	}

	/* Public Methods */
	public FLDate getNextOccurrence() { validateCalculator(); return mCalculator.nextOccurrence(new FLDate()); }
	/**
	 * Returns an empty array when start is later than end. A date is included when the calculator
	 * reports it between start and end, both inclusive.
	 */
	public FLDate[] getOccurrencesBetweenDates(FLDate start, FLDate end) {
		Vector<FLDate> v = new Vector<FLDate>();

		if (start.isEarlierThanOrEqualToDate(end)) {
			validateCalculator();

			FLDate last, scan = start;
			do {
				last = scan;
				// The calculator gives the first occurrence on or after scan. Take a weekly Monday
				// event asked for Monday the 1st to Monday the 15th. It returns the 1st, then the
				// 8th when asked from the 2nd, and the 15th when asked from the 9th. Asked from
				// the 16th it returns the 22nd, which stops the loop, so the result is three
				// dates.
				scan = mCalculator.nextOccurrence(scan);
				if (scan.isEarlierThanDate(last)) // An earlier date than the one asked for means the series has ended
					break;
				if (scan.isLaterThanDate(end))
					break;
				v.add(scan);
				// Moving one day past each hit stops the same date from being returned again,
				// which would loop forever.
				scan = scan.addDays(1);
			} while (true);
		}

		return v.toArray(new FLDate[v.size()]);
	}
	public String getOccurrenceDescription() { validateCalculator(); return mCalculator.describe(); }
	public boolean match(FLDate date) { validateCalculator(); return mCalculator.matches(date); }
	/**
	 * An offset of 0 takes the plain match path.
	 */
	public boolean match(FLDate date, int offset) { validateCalculator(); return (offset == 0) ? mCalculator.matches(date) : mCalculator.matchesWithOffset(date, offset); }

	public String toString() {
		// Built once and reused until a setter clears mAsString.
		if (mAsString == null) {
			validateCalculator();

			mAsString = "CalendarEvent(" + mStartDate + "," + getOccurrenceDescription() + ")";
		}

		return mAsString;
	}

	/* XML Support */
	private static String repeatsValueToString(int repeats) {
		switch(repeats) {
		case DAILY: return "daily";
		case WEEKLY: return "weekly";
		case MONTHLY: return "monthly";
		case EASTER: return "easter";
		}

		// Any value that is not listed, YEARLY included, is written as "yearly".
		return "yearly";
	}

	private static int repeatsStringToValue(String repeats) {
		// Case and surrounding spaces are ignored, and unrecognised text reads as YEARLY.
		repeats = repeats.trim().toLowerCase();

		if (repeats.equals("daily"))
			return DAILY;
		if (repeats.equals("weekly"))
			return WEEKLY;
		if (repeats.equals("monthly"))
			return MONTHLY;
		if (repeats.equals("easter"))
			return EASTER;

		return YEARLY;
	}

	public static final String EVENT_TAG = "event";
	private static final String NAME_ATTR = "name";
	private static final String STARTDATE_ATTR = "startdate";
	private static final String REPEATS_ATTR = "repeats";
	private static final String EVERY_ATTR = "every";
	private static final String FLAGS_ATTR = "flags";

	private static final String VERBOSE_FLAGS_ATTR = "verboseflags";

	private static final String ENDS_TAG = "ends";

	public Element toElement(Document document, boolean forSmartphone) {
		Element element = XmlUtils.createElement(document, EVENT_TAG);
		XmlUtils.setAttribute(element, NAME_ATTR, mName);
		XmlUtils.setAttribute(element, STARTDATE_ATTR, FLDate.getDateFormatter().format(mStartDate.date()));
		XmlUtils.setAttribute(element, REPEATS_ATTR, repeatsValueToString(mRepeats));
		XmlUtils.setAttribute(element, EVERY_ATTR, Integer.valueOf(mRepeatEvery));
		// The ends child is written only for AFTER and ON. Its value type later decides the end
		// kind when the event is read back.
		if (mEnds != NEVER) {
			Element ends = XmlUtils.createElement(document, ENDS_TAG);
			element.appendChild(ends);
			AttributeMap.writeValue(document, ends, mEndsValue);
		}
		XmlUtils.setAttribute(element, FLAGS_ATTR, Integer.valueOf(mRepeatFlags));
		return element;
	}

	public static CalendarEvent fromElement(Element element) {
		String name = XmlUtils.getAttribute(element, NAME_ATTR);
		FLDate startDate = FLDate.getInstance(XmlUtils.getAttribute(element, STARTDATE_ATTR));
		int repeats = repeatsStringToValue(XmlUtils.getAttribute(element, REPEATS_ATTR));
		int every = 1;
		int repeatFlags = 1;

		// Both reads share one try, so if "every" throws, the flags also stay at their default of
		// 1.
		try { // Ignore exception as these default values above are a reasonable failure mode.
			every = ((Integer)XmlUtils.loadAttributeValue(element, EVERY_ATTR, new Integer(1))).intValue();
			repeatFlags = ((Integer)XmlUtils.loadAttributeValue(element, FLAGS_ATTR, new Integer(1))).intValue();
		} catch (RuntimeException e) {}

		Object endsValue = null;
		Element endsTag;
		if ((endsTag = XmlUtils.findChild(element, ENDS_TAG)) != null)
			endsValue = AttributeMap.readValue(endsTag);

		// No ends child means a null endsValue, so the event gets NEVER.
		return new CalendarEvent(name, startDate, repeats, every, endsValue, repeatFlags);
	}

	/* Used by the calculators to compute the number of days in a given date's month */
	// Bit per month (January = 0) for January, March, May, July, August, October and December
	private static final int sMonthHas31Days = 0xad5;

	/**
	 * month() is zero-based here, as in Calendar. The leap-year test relies on date.calendar()
	 * being a GregorianCalendar.
	 */
	static int daysInMonth(FLDate date) {
		int month = date.month();

		// For April (3) the bit is clear and the month is not February, so the result is 30.
		if (0 != (sMonthHas31Days & (1 << month)))
			return 31;
		if (month == Calendar.FEBRUARY)
			return ((GregorianCalendar)date.calendar()).isLeapYear(date.year()) ? 29 : 28;
		return 30;
	}

	/**
	 * Untyped Comparable entry point. Passing an object that is not a CalendarEvent throws
	 * ClassCastException.
	 */
	public int compareTo(Object other) {
		return compareTo((CalendarEvent)other);
	}
}
