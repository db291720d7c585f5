/*
 * Script-facing date that adds plain getters over the inherited date parts and rewraps the results
 * of date arithmetic.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.project.FLDate;

import java.util.Calendar;

/**
 * Scripted wrapper around FLDate with accessors for script use.
 */
public class Date extends FLDate {

	public Date() {
		super();
	}

	public Date(FLDate date) {
		super(date);
	}

	public Date(int year, int month, int day) {
		super(year, month, day);
	}

	public Date(Date aDate) {
		super(aDate);
	}

	public Date(Calendar aCal) {
		super(aCal);
	}

	public int getDay() {
		return (day());
	}

	public int getMonth() {
		return (month());
	}

	public int getYear() {
		return (year());
	}

	public int getWeekday() {
		return (weekday());
	}


	@Override
	public Date addDays(int days) {
		// The inherited result is copied into a new Date so scripts keep getting this wrapper and
		// its getters.
		return new Date(super.addDays(days));
	}

	public Date addDays(int days, Workweek workweek) {
		return new Date(super.addDays(days, workweek));
	}
}
