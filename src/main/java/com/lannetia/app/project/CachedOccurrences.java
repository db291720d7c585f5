package com.lannetia.app.project;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Caches recently computed occurrences of a calculator, together with the date range they cover.
 */
public class CachedOccurrences {
	/**
	 * Dates held in ascending order. [rangeStart, rangeEnd] is the span the cached set fully
	 * covers; starting with an inverted range means the cache never hits before the first fill.
	 */
	private TreeSet occurrences;
	private FLDate rangeStart;
	private FLDate rangeEnd;

	static {
		// A reverse date order comparator is created here but never kept
		new Comparator() {

			public int compare(Object d1, Object d2) {
				return ((FLDate)d2).compareTo((FLDate)d1);
			}
		};
	}

	public CachedOccurrences() {
		occurrences = new TreeSet();
		rangeStart = FLDate.distantFuture();
		rangeEnd = FLDate.distantPast();
	}

	public final boolean isOccurrence(RepeatsCalculator calculator, FLDate test) {
		FLDate next = findNextOccurrence(calculator, test);
		// This compares with equals, not ordering. A later next occurrence, or an earlier date
		// from an ended series, both give false.
		return next.equals(test);
	}

	public final boolean isOccurrenceWithOffset(RepeatsCalculator calculator, FLDate test,
			int offset) {
		if (offset == 0) {
			return isOccurrence(calculator, test);
		}
		// Uses the cache only when the offset target falls inside the covered span; otherwise it
		// computes from scratch.
		if (test.daysUntilDate(rangeEnd) >= offset && test.daysUntilDate(rangeStart) <= offset) {
			for (Iterator iterator = occurrences.iterator(); iterator.hasNext();) {
				FLDate cached = (FLDate)iterator.next();
				// This matches a cached date exactly offset days after test. For example, with
				// test 1 March and offset 3, a cached 4 March returns true.
				if (test.daysUntilDate(cached) == offset) {
					return true;
				}
			}
		}
		// A miss in the cache is not proof; the full lookup below decides.
		FLDate target = test.addDays(offset);
		FLDate next = findNextOccurrence(calculator, target);
		return next.equals(target);
	}

	/**
	 * Returns the first occurrence on or after target, or an earlier date when the series has
	 * ended.
	 */
	public final FLDate findNextOccurrence(RepeatsCalculator calculator, FLDate target) {
		// Try the easy case of searching our cache of recent occurrences first
		if (target.isLaterThanOrEqualToDate(rangeStart) && target.isEarlierThanOrEqualToDate(rangeEnd)) {
			for (Iterator iterator = occurrences.iterator(); iterator.hasNext();) {
				FLDate cached = (FLDate)iterator.next();
				// The set is in ascending order, so the first cached date not before target is the
				// answer.
				if (target.isEarlierThanOrEqualToDate(cached)) {
					return cached;
				}
			}
		}
		// If the cache is empty, grab the next occurrence for the target date and start the range with it
		if (occurrences.size() == 0) {
			FLDate next = calculator.computeNextOccurrence(target);
			occurrences.add(next);
			// A result earlier than the target means the series has ended, so the cache then
			// covers everything after that final date.
			if (next.isEarlierThanDate(target)) {
				rangeStart = next;
				rangeEnd = FLDate.distantFuture();
			} else {
				rangeStart = target;
				rangeEnd = next;
			}
			return next;
		}
		FLDate next;
		if (!target.isEarlierThanDate(rangeStart)) {
			// Extend the cached range forward until it reaches the target
			FLDate scan = rangeEnd;
			do {
				// Starting one day past scan keeps the calculator from returning scan itself
				// again.
				next = calculator.computeNextOccurrence(scan.addDays(1));
				// A result that does not move past the scan point is the end-date sentinel.
				if (next.isEarlierThanOrEqualToDate(scan)) {
					// The calculation hit the end of the series
					rangeEnd = FLDate.distantFuture();
					return next;
				}
				// rangeEnd advances with every date added, so the span up to it has no uncached
				// occurrences.
				occurrences.add(next);
				rangeEnd = next;
				if (next.isLaterThanOrEqualToDate(target)) {
					return next;
				}
				scan = next;
			} while (true);
		}
		// The target lies before the cached range: cache the occurrences from it up to the range start
		next = calculator.computeNextOccurrence(target);
		assert next.isLaterThanOrEqualToDate(target);
		// Fills the gap between the target and the old rangeStart. rangeStart itself is not moved
		// back, so later lookups in that gap skip the fast path.
		for (FLDate date = next; date.isEarlierThanDate(rangeStart); date = calculator.computeNextOccurrence(date.addDays(1))) {
			occurrences.add(date);
		}

		return next;
	}

}
