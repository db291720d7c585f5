/*
 * Finds the occurrences of an event that repeats every N weeks on the weekdays set in a seven-bit
 * flag mask. Each block of seven days begins on the start date's weekday, so the flags are scanned
 * from that weekday onward and wrap modulo 7. As in the other calculators, the queries go through
 * a CachedOccurrences instance, the next-occurrence search steps out from an estimate and falls
 * back to an end date computed once, and describe caches a localized list of weekdays.
 */
package com.lannetia.app.project;

import com.lannetia.app.FLRes;

import java.text.SimpleDateFormat;

class RepeatsWeeklyCalculator extends RepeatsCalculator {
	private CalendarEvent event;
	private FLDate endDate;
	private CachedOccurrences occurrences;

	/**
	 * Weekly Repeats Calculator
	 */
	public RepeatsWeeklyCalculator(CalendarEvent calendarEvent) {
		super();
		event = calendarEvent;
		occurrences = new CachedOccurrences();
	}

	/* Calculator public interfaces */
	public final FLDate nextOccurrence(FLDate on) {
		return occurrences.findNextOccurrence(this, on);
	}

	public final boolean matches(FLDate test) {
		return occurrences.isOccurrence(this, test);
	}

	public final boolean matchesWithOffset(FLDate test, int days) {
		return occurrences.isOccurrenceWithOffset(this, test, days);
	}

	/* Internal utility methods */
	protected final FLDate computeNextOccurrence(FLDate on) {
		FLDate startDate = event.getStartDate();
		FLDate lastDate = getEndDate();
		if (on.isEarlierThanOrEqualToDate(lastDate)) {
			int repeatEvery = event.getRepeatEvery();
			int flags = event.getRepeatFlags();
			int interval = repeatEvery;
			int daysFromStart = startDate.daysUntilDate(on);
			// Guess where we are in the repeat pattern and search a few weeks from just before it
			int iterations = daysFromStart / (interval * 7);
			if (iterations > 0) {
				iterations--;
			}
			if (iterations < 0) {
				iterations = 0;
			}
			FLDate date = startDate;
			boolean found = false;
			int startingWeekday = startDate.weekdayFromSunday();
			for (int week = iterations; week < iterations + 4; week++) {
				FLDate weekStart = startDate.addDays(week * 7 * interval);
				found = false;
				// Find the first flagged day in this week on or after the passed date
				for (int day = 0; day < 7; day++) {
					// Bit (startingWeekday + day) % 7 is the weekday that lies day days into the
					// block. For example, start index 5 with day 3 tests bit 1.
					if ((flags & 1 << (startingWeekday + day) % 7) == 0) {
						continue;
					}
					date = weekStart.addDays(day);
					if (date.isLaterThanOrEqualToDate(on)) {
						found = true;
						break;
					}
				}

				// If four blocks hold no flagged day on or after on, the last flagged date tried
				// is returned. With an empty mask it returns the start date.
				if (found) {
					break;
				}
			}

			return date;
		} else {
			return lastDate;
		}
	}

	private FLDate getEndDate() {
		if (endDate == null) {
			switch (event.getEnds()) {
			case CalendarEvent.NEVER:
				endDate = FLDate.distantFuture();
				break;

			case CalendarEvent.AFTER:
				// Last flagged day of the week that starts the given number of repeats after the start date
				FLDate lastWeekStart = event.getStartDate().addDays(
						7 * event.getRepeatEvery() * ((Integer)event.getEndsValue()).intValue());
				// This block starts on the start date's weekday, because it lies a whole number of
				// weeks later. For example, start index 3 with bits 4 and 1 set gives day offsets
				// 1 and 5, so the end is 5 days in. An empty mask leaves offset 0.
				int weekday = lastWeekStart.weekdayFromSunday();
				int repeatFlags = event.getRepeatFlags();
				int lastDay = 0;
				for (int day = 0; day < 7; day++) {
					if ((repeatFlags & 1 << (weekday + day) % 7) != 0) {
						lastDay = day;
					}
				}

				endDate = lastWeekStart.addDays(lastDay);
				break;

			case CalendarEvent.ON:
				FLDate startDate = event.getStartDate();
				FLDate until = (FLDate)event.getEndsValue();
				int repeatEvery = event.getRepeatEvery();
				int flags = event.getRepeatFlags();
				int interval = repeatEvery;
				int daysFromStart = startDate.daysUntilDate(until);
				int iterations = daysFromStart / (interval * 7);
				if (iterations > 0) {
					iterations--;
				}
				if (iterations < 0) {
					iterations = 0;
				}
				// Find the last flagged day on or before the end date
				FLDate last = startDate;
				boolean found = false;
				int startingWeekday = startDate.weekdayFromSunday();
				for (int week = iterations; week < iterations + 4; week++) {
					FLDate weekStart = startDate.addDays(week * 7 * interval);
					FLDate date = null;
					found = false;
					for (int day = 0; day < 7; day++) {
						if ((flags & 1 << (startingWeekday + day) % 7) == 0) {
							continue;
						}
						date = weekStart.addDays(day);
						// Stops at the first flagged day after until. The last flagged day at or
						// before until becomes the end date.
						if (date.isLaterThanDate(until)) {
							found = true;
							break;
						}
						last = date;
					}

					if (found) {
						break;
					}
					if (date != null) {
						last = date;
					}
				}

				endDate = last;
				break;
			}
		}
		return endDate;
	}

	public final String describe() {
		// Built only once and then reused from cachedDescription.
		if (cachedDescription == null) {
			StringBuffer buf = new StringBuffer();
			FLDate startDate = event.getStartDate();
			if (event.getEnds() == CalendarEvent.AFTER && 0 == ((Integer)event.getEndsValue()).intValue()) {
				buf.append(dateFormat.format(startDate.date()));
			} else {
				int repeatEvery = event.getRepeatEvery();
				int flags = event.getRepeatFlags();
				int count = 0;
				// Counts the set bits. More than three days are joined with a slash, and fewer
				// with commas and an ampersand before the last, for example A, B & C.
				for (int day = 0; day < 7; day++) {
					if ((flags & 1 << day) != 0) {
						count++;
					}
				}

				new SimpleDateFormat(count <= 3 ? "EEE" : "EE");
				int listed = 0;
				for (int day = 0; day < 7; day++) {
					if ((flags & 1 << day) == 0) {
						continue;
					}
					if (listed > 0) {
						if (count > 3) {
							buf.append("/");
						} else if (listed < count - 1) {
							buf.append(", ");
						} else {
							buf.append(" & ");
						}
					}
					// Day names are looked up by bit position and listed in bit order, not
					// starting from the start date's weekday.
					buf.append(FLRes.INSTANCE.getString((new StringBuilder("fl.dayofweek.abbr2.")).append(day).toString()));
					listed++;
				}

				if (repeatEvery > 1) {
					buf.append(", ");
					buf.append(FLRes.INSTANCE.format("fl.every.0.weeks", new String[] {
							Integer.toString(repeatEvery)
					}));
				}
				if (event.getEnds() != CalendarEvent.NEVER) {
					buf.append(", ");
					// Only the year of the end date is shown.
					buf.append(FLRes.INSTANCE.format("fl.until.0", new String[] {
							Integer.toString(getEndDate().year())
					}));
				}
			}
			cachedDescription = buf.toString();
		}
		return cachedDescription;
	}
}
