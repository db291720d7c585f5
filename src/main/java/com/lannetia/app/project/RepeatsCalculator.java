/*
 * Base type for the repeat-rule calculators: each subclass finds the next occurrence, tests exact
 * and offset matches, and describes its rule, sharing a short date format and a description cache
 * field.
 */
package com.lannetia.app.project;

import java.text.DateFormat;

abstract class RepeatsCalculator {

	RepeatsCalculator() {
	}

	/* Implemented by each repeat type */
    public abstract FLDate nextOccurrence(FLDate on);
    public abstract boolean matches(FLDate test);
    public abstract boolean matchesWithOffset(FLDate test, int days);
    public abstract String describe();

	protected abstract FLDate computeNextOccurrence(FLDate on);
	protected static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	protected String cachedDescription;

}
