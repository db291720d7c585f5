/*
 * Finds the occurrences of an event that repeats every N months. Depending on the repeat flags, it
 * falls on the start's day of the month or on the start's weekday in the same ordinal week, and
 * either can be counted from the end of the month. The queries go through a CachedOccurrences
 * instance that is given this calculator. computeNextOccurrence tries candidate months near an
 * estimate and falls back to an end date that is computed once and kept. Two static helpers turn a
 * month offset into a real date. describe caches a localized summary that switches to wording by
 * month name when N is a multiple of 12.
 */
package com.lannetia.app.project;

import com.lannetia.app.FLRes;

import java.text.SimpleDateFormat;

class RepeatsMonthlyCalculator extends RepeatsCalculator {
	private CalendarEvent event;
	private FLDate endDate;
	private CachedOccurrences occurrences;

	/**
	 * Monthly Repeats Calculator
	 */
	public RepeatsMonthlyCalculator(CalendarEvent calendarEvent) {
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
		// Returns the first occurrence on or after on, or the end date when on is past it.
		FLDate startDate = event.getStartDate();
		FLDate lastDate = getEndDate();
		if (on.isEarlierThanOrEqualToDate(lastDate)) {
			int repeatEvery = event.getRepeatEvery();
			int flags = event.getRepeatFlags();
			int interval = repeatEvery;
			// Month difference from the year and month fields. For example, from March of year Y
			// to June of year Y+1 it gives 12 + 3 = 15.
			int monthsFromStart = 12 * on.year() + on.month() - 12 * startDate.year() - startDate.month();
			// Guess where we are in the repeat pattern and search a few iterations from just before it
			int iterations = monthsFromStart / interval;
			// Backing up one step covers an occurrence earlier in the estimated month. For
			// example, with interval 2 and 5 months elapsed, 5 / 2 = 2, which becomes 1, so
			// offsets of 2, 4, 6 and 8 months are tried.
			if (iterations > 0) {
				iterations--;
			}
			if (iterations < 0) {
				iterations = 0;
			}
			FLDate date = startDate;
			if ((flags & CalendarEvent.DAY_OF_THE_MONTH_MASK) != 0) {
				// When counted from the end, the day becomes negative or zero. For example, day 29
				// of a 31-day month gives -2, which dateOfDayOfMonth turns into day 28 of a 30-day
				// month.
				int dayOfMonth = startDate.day();
				if ((flags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
					dayOfMonth -= CalendarEvent.daysInMonth(startDate);
				}
				for (int i = iterations; i < iterations + 4; i++) {
					date = RepeatsMonthlyCalculator.dateOfDayOfMonth(startDate, i * interval, dayOfMonth, flags);
					if (date.isLaterThanOrEqualToDate(on)) {
						break;
					}
				}
			} else {
				int week = 0;
				if ((flags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
					// Integer division truncates toward zero, so the last seven days of the month
					// give week 0. For example, day 25 of 31 gives -6 / 7 = 0, and day 20 gives
					// -11 / 7 = -1.
					week = (startDate.day() - CalendarEvent.daysInMonth(startDate)) / 7;
				} else {
					// Days 1 to 7 are week 0, days 8 to 14 are week 1, and so on.
					week = (startDate.day() - 1) / 7;
				}
				for (int i = iterations; i < iterations + 4; i++) {
					date = RepeatsMonthlyCalculator.dateOfWeekdayInMonth(startDate, i * interval, week, flags);
					if (date.isLaterThanOrEqualToDate(on)) {
						break;
					}
				}
			}
			return date;
		} else {
			return lastDate;
		}
	}

	private FLDate getEndDate() {
		// Computed once. NEVER gives the distant future, AFTER gives the occurrence repeatEvery
		// times count months after the start, and ON gives the latest occurrence not after until,
		// found by the same stepping search as computeNextOccurrence.
		if (endDate == null) {
			int flags = event.getRepeatFlags();
			switch (event.getEnds()) {
			case CalendarEvent.NEVER:
				endDate = FLDate.distantFuture();
				break;

			case CalendarEvent.AFTER:
				if ((flags & CalendarEvent.DAY_OF_THE_MONTH_MASK) != 0) {
					FLDate startDate = event.getStartDate();
					int dayOfMonth = startDate.day();
					if ((flags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
						dayOfMonth -= CalendarEvent.daysInMonth(startDate);
					}

					endDate = RepeatsMonthlyCalculator.dateOfDayOfMonth(startDate,
							event.getRepeatEvery() * ((Integer)event.getEndsValue()).intValue(), dayOfMonth, flags);
				} else {
					FLDate startDate = event.getStartDate();
					int week = 0;
					if ((flags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
						week = (startDate.day() - CalendarEvent.daysInMonth(startDate)) / 7;
					} else {
						week = (startDate.day() - 1) / 7;
					}
					endDate = RepeatsMonthlyCalculator.dateOfWeekdayInMonth(startDate,
							event.getRepeatEvery() * ((Integer)event.getEndsValue()).intValue(), week, flags);
				}
				break;

			case CalendarEvent.ON: {
				FLDate startDate = event.getStartDate();
				FLDate until = (FLDate)event.getEndsValue();
				int repeatEvery = event.getRepeatEvery();
				int repeatFlags = event.getRepeatFlags();
				int interval = repeatEvery;
				int monthsFromStart = 12 * until.year() + until.month() - 12 * startDate.year() - startDate.month();
				int iterations = monthsFromStart / interval;
				if (iterations > 0) {
					iterations--;
				}
				if (iterations < 0) {
					iterations = 0;
				}
				// Find the last occurrence on or before the end date
				FLDate last = startDate;
				if ((repeatFlags & CalendarEvent.DAY_OF_THE_MONTH_MASK) != 0) {
					int dayOfMonth = startDate.day();
					if ((repeatFlags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
						dayOfMonth -= CalendarEvent.daysInMonth(startDate);
					}
					for (int i = iterations; i < iterations + 4; i++) {
						FLDate date = RepeatsMonthlyCalculator.dateOfDayOfMonth(startDate, i * interval, dayOfMonth,
								repeatFlags);
						if (date.isLaterThanDate(until)) {
							break;
						}
						last = date;
					}
				} else {
					int week = 0;
					if ((repeatFlags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
						week = (startDate.day() - CalendarEvent.daysInMonth(startDate)) / 7;
					} else {
						week = (startDate.day() - 1) / 7;
					}
					for (int i = iterations; i < iterations + 4; i++) {
						FLDate date = RepeatsMonthlyCalculator.dateOfWeekdayInMonth(startDate,
								i * interval, week, repeatFlags);
						if (date.isLaterThanDate(until)) {
							break;
						}
						last = date;
					}
				}
				endDate = last;
				break;
			}
			}
		}
		return endDate;
	}

	public final String describe() {
		if (cachedDescription == null) {
			StringBuffer buf = new StringBuffer();
			FLDate startDate = event.getStartDate();
			// An AFTER rule with a count of zero is shown as just its start date.
			if (event.getEnds() == CalendarEvent.AFTER && 0 == ((Integer)event.getEndsValue()).intValue()) {
				buf.append(dateFormat.format(startDate.date()));
			} else {
				int repeatEvery = event.getRepeatEvery();
				// With a multiple of 12, the text names the month, and above 12 it counts years.
				// So 24 gives every 2 years, while 18 gives every 18 months.
				boolean isAnnual = repeatEvery % 12 == 0;
				if ((event.getRepeatFlags() & CalendarEvent.DAY_OF_THE_MONTH_MASK) != 0) {
					if (isAnnual) {
						SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
						if ((event.getRepeatFlags() & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
							// The position from the end is counted from 1, so day 30 of a 31-day
							// month shows as 2.
							buf.append(FLRes.INSTANCE.format("fl.day.0.from.end.of.1", Integer
									.toString((CalendarEvent.daysInMonth(startDate) - startDate.day()) + 1),
									monthFormat.format(startDate.date())));
						} else {
							buf.append(FLRes.INSTANCE.format("fl.day.0.of.1", Integer
									.toString(startDate.day()), monthFormat.format(startDate.date())));
						}
					} else if ((event.getRepeatFlags() & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
						buf.append(FLRes.INSTANCE.format("fl.day.0.from.end.of.month", new String[] {
								Integer.toString((CalendarEvent.daysInMonth(startDate) - startDate.day()) + 1)
						}));
					} else {
						buf.append(FLRes.INSTANCE.format("fl.day.0.of.month", new String[] {
								Integer.toString(startDate.day())
						}));
					}
				} else {
					SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
					String ordinalKey;
					int ordinal;
					if ((event.getRepeatFlags() & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
						ordinalKey = "fl.ordinal.week.last.";
						// The last seven days give 0. The number is added to the key prefix to
						// look up the ordinal word.
						ordinal = CalendarEvent.daysInMonth(startDate) - startDate.day();
						ordinal /= 7;
					} else {
						ordinalKey = "fl.ordinal.week.";
						ordinal = (startDate.day() - 1) / 7;
					}
					if (isAnnual) {
						SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
						buf.append(FLRes.INSTANCE.format("fl.monthly.0.1.of.2", new String[] {
								FLRes.INSTANCE.getString((new StringBuffer(String.valueOf(ordinalKey))).append(ordinal).toString()),
								weekdayFormat.format(startDate.date()),
								monthFormat.format(startDate.date())
						}));
					} else {
						buf.append(FLRes.INSTANCE.format("fl.monthly.0.1", new String[] {
								FLRes.INSTANCE.getString((new StringBuffer(String.valueOf(ordinalKey))).append(ordinal).toString()),
								weekdayFormat.format(startDate.date())
						}));
					}
				}
				if (repeatEvery > 1) {
					buf.append(", ");
					if (isAnnual && repeatEvery > 12) {
						buf.append(FLRes.INSTANCE.format("fl.every.0.years", new String[] {
								Integer.toString(repeatEvery / 12)
						}));
					} else {
						buf.append(FLRes.INSTANCE.format("fl.every.0.months", new String[] {
								Integer.toString(repeatEvery)
						}));
					}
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

	/* Private methods */
	private static FLDate dateOfDayOfMonth(FLDate start, int interval, int dayOfMonth, int flags) {
		// The interval is added to the month field and whole years are carried over. For example,
		// month 10 plus 5 gives 15, which is year + 1 and month 3.
		int month = start.month() + interval;
		int yearFactor = month / 12;
		FLDate firstDayOfMonth = new FLDate(start.year() + yearFactor, month - yearFactor * 12, 1);
		int daysInMo = CalendarEvent.daysInMonth(firstDayOfMonth);
		// A negative offset counted from the end is added to the target month's length and floored
		// at day 1. A plain day past the month's end is clamped, so day 31 becomes that month's
		// last day.
		if ((flags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
			dayOfMonth += daysInMo;
			if (dayOfMonth <= 0) {
				dayOfMonth = 1;
			}
		} else if (dayOfMonth > daysInMo) {
			dayOfMonth = daysInMo;
		}
		return firstDayOfMonth.addDays(dayOfMonth - 1);
	}

	/**
	 * Finds the date, in the month that lies interval months after start's, that falls on start's weekday in the
	 * given ordinal week. The week is counted from the first of the month or, with the from-end-of-month flag, back from
	 * the last occurrence of that weekday in the month. A result past the month's end moves back a week, one before its
	 * start moves forward a week.
	 */
	private static FLDate dateOfWeekdayInMonth(FLDate start, int interval, int week, int flags) {
		int month = start.month() + interval;
		int yearFactor = month / 12;
		int weekday = start.weekdayFromSunday();
		FLDate firstDayOfMonth = new FLDate(start.year() + yearFactor, month - yearFactor * 12, 1);
		int daysInMo = CalendarEvent.daysInMonth(firstDayOfMonth);
		int dayOfMonth;
		int referenceWeekday;
		if ((flags & CalendarEvent.FROM_END_OF_MONTH_MASK) != 0) {
			// The weekday index of the day after the month's last day. For example, a 31-day month
			// whose first day has index 0 gives 31 % 7 = 3.
			referenceWeekday = (firstDayOfMonth.weekdayFromSunday() + daysInMo) % 7;
			// Continuing that example, with start weekday 3 and week 0 it gives -6 + 31 + 0 = 25,
			// the last day of the month with index 3.
			dayOfMonth = week * 7 - 6 + daysInMo + ((weekday - referenceWeekday + 7) % 7);
			if (dayOfMonth <= 0) {
				dayOfMonth += 7;
			}
		} else {
			referenceWeekday = firstDayOfMonth.weekdayFromSunday();
			// For example, with first-of-month index 5, start weekday 2 and week 1 it gives 7 + 4
			// + 1 = 12: day 5 is the first day with index 2, and day 12 is the second.
			dayOfMonth = week * 7 + ((weekday - referenceWeekday + 7) % 7) + 1;
			if (dayOfMonth > daysInMo) {
				dayOfMonth -= 7;
			}
		}
		return firstDayOfMonth.addDays(dayOfMonth - 1);
	}
}
