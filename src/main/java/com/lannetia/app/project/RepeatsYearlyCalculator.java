/*
 * Finds the occurrences of an event that repeats every N years on the start date's month and day.
 * The queries hand this calculator to its CachedOccurrences instance. computeNextOccurrence
 * estimates how many repeats have passed from the year difference, tries four candidates starting
 * one step earlier, and returns the end date, computed once and kept, when the queried date lies
 * beyond it. describe caches a short localized summary.
 */
package com.lannetia.app.project;

import com.lannetia.app.FLRes;

import java.text.SimpleDateFormat;

class RepeatsYearlyCalculator extends RepeatsCalculator {
	private CalendarEvent event;
	private FLDate endDate;
	private CachedOccurrences occurrences;

	/**
	 * Yearly Repeats Calculator
	 */
	public RepeatsYearlyCalculator(CalendarEvent calendarEvent) {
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
		// Returns the first anniversary on or after on, or the end date when on is past it.
		FLDate lastDate = getEndDate();
		if (on.isEarlierThanOrEqualToDate(lastDate)) {
			int repeatEvery = event.getRepeatEvery();
			int interval = repeatEvery;
			int yearsFromStart = on.year() - startDate.year();
			// Guess where we are in the repeat pattern and search a few iterations from just before it
			int iterations = yearsFromStart / interval;
			if (iterations > 0) {
				iterations--;
			}
			// When on is before the start, the count is negative and is clamped to 0, which
			// returns the start date.
			if (iterations < 0) {
				iterations = 0;
			}
			FLDate date = startDate;
			for (int i = iterations; i < iterations + 4; i++) {
				date = new FLDate(startDate.year() + i * interval, startDate.month(), startDate.day());
				if (date.isLaterThanOrEqualToDate(on)) {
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

			// AFTER gives the anniversary repeatEvery times count years out. For example, every 2
			// years with 3 repeats gives the start year + 6.
			case CalendarEvent.AFTER:
				FLDate start = event.getStartDate();
				endDate = new FLDate(start.year() + event.getRepeatEvery()
						* ((Integer)event.getEndsValue()).intValue(), start.month(), start.day());
				break;

			case CalendarEvent.ON:
				FLDate startDate = event.getStartDate();
				FLDate until = (FLDate)event.getEndsValue();
				int repeatEvery = event.getRepeatEvery();
				int interval = repeatEvery;
				int yearsFromStart = until.year() - startDate.year();
				int iterations = yearsFromStart / interval;
				if (iterations > 0) {
					iterations--;
				}
				if (iterations < 0) {
					iterations = 0;
				}
				// Find the last occurrence on or before the end date
				FLDate last = startDate;
				// Keeps the latest candidate not after until. If even the first candidate passes
				// until, the start date stays as the end.
				for (int i = iterations; i < iterations + 4; i++) {
					FLDate date = new FLDate(startDate.year() + i * interval, startDate.month(), startDate.day());
					if (date.isLaterThanDate(until)) {
						break;
					}
					last = date;
				}

				endDate = last;
				break;
			}
		}
		return endDate;
	}

	public final String describe() {
		if (cachedDescription == null) {
			StringBuffer buf = new StringBuffer();
			FLDate startDate = event.getStartDate();
			if (event.getEnds() == CalendarEvent.AFTER && 0 == ((Integer)event.getEndsValue()).intValue()) {
				buf.append(dateFormat.format(startDate.date()));
			} else {
				// Shows the month abbreviation and the day in the default locale, with no year. A
				// year appears only as the year of the end date.
				SimpleDateFormat format = new SimpleDateFormat("MMM d");
				buf.append(format.format(startDate.date()));
				if (event.getRepeatEvery() > 1) {
					buf.append(", ");
					buf.append(FLRes.INSTANCE.format("fl.every.0.years", new String[] {
							Integer.toString(event.getRepeatEvery())
					}));
				}
				if (event.getEnds() != CalendarEvent.NEVER) {
					buf.append(", ");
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
