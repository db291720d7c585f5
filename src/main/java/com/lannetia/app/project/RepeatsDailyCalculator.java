/*
 * Finds the occurrences of an event that repeats every N days from its start date. The public
 * queries hand this calculator to its own CachedOccurrences instance. computeNextOccurrence steps
 * through repeat offsets and falls back to an end date that getEndDate computes once and keeps.
 * describe builds a localized summary once and caches it.
 */
package com.lannetia.app.project;

import com.lannetia.app.FLRes;

class RepeatsDailyCalculator extends RepeatsCalculator {
	private CalendarEvent event;
	private FLDate endDate;
	private CachedOccurrences occurrences;

	/**
	 * Daily Repeats Calculator
	 */
	public RepeatsDailyCalculator(CalendarEvent calendarEvent) {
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
		// Returns the first occurrence on or after on, or the end date itself when on is past it.
		FLDate startDate = event.getStartDate();
		FLDate lastDate = getEndDate();
		if (on.isEarlierThanOrEqualToDate(lastDate)) {
			int interval = event.getRepeatEvery();
			int daysFromStart = startDate.daysUntilDate(on);
			// Guess where we are in the repeat pattern and search a few iterations from just before it
			int iterations = daysFromStart / interval;
			// Backing up one step makes up for integer division. For example, with interval 3 and
			// on 10 days after the start, 10 / 3 = 3, which becomes 2, so offsets 6, 9 and 12 are
			// tried and 12 is returned. When on is before the start the count goes negative and is
			// clamped to 0, which returns the start.
			if (iterations > 0) {
				iterations--;
			}
			if (iterations < 0) {
				iterations = 0;
			}
			FLDate date = startDate;
			for (int i = iterations; i < iterations + 4; i++) {
				date = startDate.addDays(i * interval);
				if (date.isLaterThanOrEqualToDate(on)) {
					break;
				}
			}

			// If none of the four tries reaches on, the last date tried is returned.
			return date;
		} else {
			return lastDate;
		}
	}

	/**
	 * Computed on first use and kept in endDate. NEVER gives the distant future, AFTER gives start
	 * plus interval times count, and ON gives the latest occurrence not after the until date.
	 */
	private FLDate getEndDate() {
		if (endDate == null) {
			switch (event.getEnds()) {
			case CalendarEvent.NEVER:
				endDate = FLDate.distantFuture();
				break;

			case CalendarEvent.AFTER:
				// For example, every 2 days with a count of 3 gives the start plus 6 days.
				endDate = event.getStartDate().addDays(
						event.getRepeatEvery() * ((Integer)event.getEndsValue()).intValue());
				break;

			case CalendarEvent.ON:
				FLDate startDate = event.getStartDate();
				FLDate until = (FLDate)event.getEndsValue();
				int interval = event.getRepeatEvery();
				int daysFromStart = startDate.daysUntilDate(until);
				int iterations = daysFromStart / interval;
				// For example, with interval 7 and until 20 days after the start, 20 / 7 = 2,
				// which becomes 1. Offsets 7 and 14 are kept, and 21 passes until, so the end is
				// the start plus 14.
				if (iterations > 0) {
					iterations--;
				}
				if (iterations < 0) {
					iterations = 0;
				}
				// Find the last occurrence on or before the end date
				FLDate last = startDate;
				for (int i = iterations; i < iterations + 4; i++) {
					FLDate date = startDate.addDays(i * interval);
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
		// Built only once, so later changes to the event do not show in the text.
		if (cachedDescription == null) {
			StringBuffer buf = new StringBuffer();
			FLDate startDate = event.getStartDate();
			// An AFTER rule with a count of zero is shown as just its start date.
			if (event.getEnds() == CalendarEvent.AFTER && 0 == ((Integer)event.getEndsValue()).intValue()) {
				buf.append(dateFormat.format(startDate.date()));
			} else {
				int repeatEvery;
				if ((repeatEvery = event.getRepeatEvery()) > 1) {
					buf.append(FLRes.INSTANCE.format("fl.every.0.days", new String[] {
							Integer.toString(repeatEvery)
					}));
				} else {
					buf.append(FLRes.INSTANCE.getString("fl.every.day"));
				}
				buf.append(",");
				buf.append(FLRes.INSTANCE.format("fl.from.0", new String[] {
						dateFormat.format(startDate.date())
				}));
				if (event.getEnds() != CalendarEvent.NEVER) {
					buf.append(", ");
					buf.append(FLRes.INSTANCE.format("fl.until.0", new String[] {
							dateFormat.format(getEndDate().date())
					}));
				}
			}
			cachedDescription = buf.toString();
		}
		return cachedDescription;
	}
}
