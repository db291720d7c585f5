/*
 * Computes Gregorian Easter Sunday for a year and treats it as an event that repeats every year.
 * The next occurrence is this year's Easter, or next year's once this year's has passed. Offset
 * matching tests the date against both of those Easters. Computed dates are memoized in a static
 * per-year map that all instances share, and access to it is synchronized on the map.
 */
package com.lannetia.app.project;

import com.lannetia.app.FLRes;

import java.util.HashMap;

class RepeatsEasterCalculator extends RepeatsCalculator {
	private static HashMap easterCache = new HashMap();

	/**
	 * Easter Repeats Calculator
	 */
	public RepeatsEasterCalculator() {
		super();
	}

	/* Calculator public interfaces */
	public final FLDate nextOccurrence(FLDate on) {
		return computeNextOccurrence(on);
	}

	public final boolean matches(FLDate test) {
		FLDate easterDate = computeEasterDate(test.year());
		return easterDate.equals(test);
	}

	public final boolean matchesWithOffset(FLDate test, int days) {
		int year = test.year();
		FLDate easterDate = computeEasterDate(year);
		// days counts forward from test to Easter, so a date 2 days before Easter matches days =
		// 2. Next year's Easter is checked too, for test dates late in the year.
		if (test.daysUntilDate(easterDate) == days) {
			return true;
		}
		easterDate = computeEasterDate(year + 1);
		return test.daysUntilDate(easterDate) == days;
	}

	/* Internal utility methods */
	protected final FLDate computeNextOccurrence(FLDate on) {
		FLDate easterDate = computeEasterDate(on.year());
		// An Easter that falls on on itself counts as the next occurrence.
		if (easterDate.isEarlierThanDate(on)) {
			easterDate = computeEasterDate(on.year() + 1);
		}
		return easterDate;
	}

	public final String describe() {
		// Not cached, because the result depends on today's date.
		FLDate today = new FLDate();
		FLDate nextEasterDate = computeNextOccurrence(today);
		return FLRes.INSTANCE.format("fl.easter.next.0", new String[] {
				dateFormat.format(nextEasterDate.date())
		});
	}

	/* Gregorian Easter date computation, cached per year */
	private static FLDate computeEasterDate(int year) {
		synchronized (easterCache) {
			// The int year is autoboxed to an Integer key for the map.
			FLDate easterDate = (FLDate)easterCache.get(year);
			if (easterDate != null) {
				return easterDate;
			}
			// This is the anonymous Gregorian (Meeus/Jones/Butcher) computation. The month it
			// yields is 3 or 4, and the day comes from a remainder that starts at zero, so both
			// are adjusted in the FLDate constructor call below.
			int golden = year % 19;
			int century = year / 100;
			int yearInCentury = year % 100;
			int centuryQuarter = century / 4;
			int centuryRemainder = century % 4;
			int centuryCorrection = (century + 8) / 25;
			int lunarCorrection = (century - centuryCorrection + 1) / 3;
			int epact = (19 * golden + century - centuryQuarter - lunarCorrection + 15) % 30;
			int yearQuarter = yearInCentury / 4;
			int yearRemainder = yearInCentury % 4;
			int weekdayOffset = (32 + 2 * centuryRemainder + 2 * yearQuarter - epact - yearRemainder) % 7;
			int correction = (golden + 11 * epact + 22 * weekdayOffset) / 451;
			int month = (epact + weekdayOffset - 7 * correction + 114) / 31;
			int day = (epact + weekdayOffset - 7 * correction + 114) % 31;
			easterDate = new FLDate(year, month - 1, day + 1);
			easterCache.put(year, easterDate);
			return easterDate;
		}
	}
}
