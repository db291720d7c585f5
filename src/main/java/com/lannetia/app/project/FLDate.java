/*
 * Represents one calendar day as year, zero-based month and day, backed by a GregorianCalendar set
 * to midnight of that day in the default time zone. Ordering methods compare those calendars,
 * while equals and isEqualToDate compare only the three fields. Workweek-aware addDays and
 * daysUntilDate step one day at a time through Workweek.isWorkDay. Dates pass to and from XML
 * through one shared formatter whose pattern ends in a literal T00:00:00Z.
 */
package com.lannetia.app.project;

import com.lorrerel.ComparisonResult;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlConvertible;
import unnamed.ElementConvertible;

public class FLDate implements XmlConvertible, ElementConvertible, Cloneable, Comparable {
  /**
   * Clones the calendar so the copy's calendar is its own object. The cached Date is the same
   * reference in both.
   */
  public Object clone () throws CloneNotSupportedException {
    FLDate copy = (FLDate)super.clone ();
    copy.calendar = (Calendar)calendar.clone ();
    copy.year = year;
    copy.month = month;
    copy.day = day;
    copy.weekday = weekday;
    copy.date = date;
    return copy;
  }

  /**
   * Only year, month and day are compared. Weekday and the calendar are not consulted.
   */
  public boolean equals (Object obj) {
    if ((obj instanceof FLDate) && (year == ((FLDate)obj).year) && (month == ((FLDate)obj).month) && (day == ((FLDate)obj).day)) {
      return true;
    } else {
      return false;
    }
  }
  
  public int hashCode () {
    // Built from the same fields as equals, so equal dates hash alike.
    return (year * 31 + month) * 31 + day;
  }

  /**
   * Month is stored zero-based, so one is added. The year is not padded: year 7, month 0, day 5
   * prints 7-01-05.
   */
  public String toString () {
    StringBuffer result = new StringBuffer ();
    result.append (year);
    result.append ('-');
    if (month + 1 < 10) result.append ('0');
    result.append (month + 1);
    result.append ('-');
    if (day < 10) result.append ('0');
    result.append (day);
    return result.toString ();
  }
    
  public FLDate () {
    this (new Date ());
  }
  
  /**
   * clear() zeroes the time fields, so the calendar sits at midnight. The calendar is lenient and
   * rolls over out-of-range values, but the fields keep them as given. Example: month 12 keeps
   * month 12 in the field while the calendar and weekday fall in January of the next year.
   */
  public FLDate (int year, int month, int day) {
    calendar = new GregorianCalendar ();
    calendar.clear ();
    this.year = year;
    this.month = month;
    this.day = day;
    calendar.set (year, month, day);
    weekday = calendar.get (Calendar.DAY_OF_WEEK);
  }
  
  /**
   * Only the day of the Date is kept; the calendar is rebuilt at midnight.
   */
  public FLDate (Date date) {
    Calendar cal = new  GregorianCalendar ();
    cal.setTime (date);
    year = cal.get (Calendar.YEAR);
    month = cal.get (Calendar.MONTH);
    day = cal.get (Calendar.DAY_OF_MONTH);
    weekday = cal.get (Calendar.DAY_OF_WEEK);
    calendar = new GregorianCalendar ();
    calendar.clear ();
    calendar.set (year, month, day);
  }
  
  public FLDate (Calendar cal) {
    year = cal.get (Calendar.YEAR);
    month = cal.get (Calendar.MONTH);
    day = cal.get (Calendar.DAY_OF_MONTH);
    weekday = cal.get (Calendar.DAY_OF_WEEK);
    calendar = new GregorianCalendar ();
    calendar.clear ();
    calendar.set (year, month, day);
  }
  
  public FLDate (FLDate other) {
    year = other.year ();
    month = other.month ();
    day = other.day ();
    weekday = other.weekday ();
    calendar = new GregorianCalendar ();
    calendar.clear ();
    calendar.set (year, month, day);
  }
  
  public static FLDate FLDateWithYearMonthDay (int year, int month, int day) {
    return new FLDate (year, month, day);
  }
  
  public static FLDate FLDateWithDate (Date date) {
    return new FLDate (date);
  }
  
  public static FLDate FLDateWithCalendar (Calendar calendar) {
    return new FLDate (calendar);
  }
  
  /**
   * Built on first call, and the same instance is returned on every later call.
   */
  public static FLDate distantFuture () {
    if (_distantFuture == null) {
      _distantFuture = new FLDate (10000, Calendar.JANUARY, 1);
    }
    return _distantFuture;
  }
  
  public static FLDate distantPast () {
    if (_distantPast == null) {
      _distantPast = new FLDate (1, Calendar.JANUARY, 1);
    }
    return _distantPast;
  }
  
  public int year () {return year;}
  public int month () {return month;}
  public int day () {return day;}
  public int weekday () {return weekday;}
  /**
   * Calendar numbers Sunday as 1, so Sunday gives 0 and Saturday gives 6.
   */
  public int weekdayFromSunday () {return weekday - 1;}
  public Date date () {
    // Cached on first use, so later changes to the calendar are not reflected.
    if (date == null) {
      date = calendar.getTime ();
    }
    return date;
  }
  
  public Calendar calendar () {return calendar;}

  public ComparisonResult compare (FLDate otherDate) {
    return ComparisonResult.fromInt (calendar.compareTo (otherDate.calendar));
  }

  public int compareTo (FLDate otherDate) {
    return calendar.compareTo (otherDate.calendar);
  }

  public boolean isEqualToDate (FLDate otherDate) {
    if ((year == otherDate.year) && (month == otherDate.month) && (day == otherDate.day)) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * When the two dates are equal, otherDate is returned.
   */
  public FLDate earlierDate (FLDate otherDate) {
    if (isEarlierThanDate (otherDate)) {
      return this;
    } else {
      return otherDate;
    }
  }
  
  /**
   * Picks the later of two dates. If they are equal, otherDate is returned.
   */
  public FLDate laterDate (FLDate otherDate) {
    if (isLaterThanDate (otherDate)) {
      return this;
    } else {
      return otherDate;
    }
  }
  
  public boolean isEarlierThanDate (FLDate otherDate) {
    return calendar.before (otherDate.calendar);
  }

  public boolean isLaterThanDate (FLDate otherDate) {
    return calendar.after (otherDate.calendar);
  }

  public boolean isEarlierThanOrEqualToDate (FLDate otherDate) {
    if (calendar.after (otherDate.calendar)) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isLaterThanOrEqualToDate (FLDate otherDate) {
    if (calendar.before (otherDate.calendar)) {
      return false;
    } else {
      return true;
    }
  }

  public FLDate addDays (int days) {
    // Zero days returns this same instance rather than a copy. Other counts roll across month and
    // year ends, so January 31 plus 1 is February 1.
    if (days == 0) return this;
    
    Calendar cal = (Calendar)calendar.clone ();
    cal.add (Calendar.DAY_OF_MONTH, days);
    return new FLDate (cal);
  }

  public FLDate addDays (int days, Workweek workweek) {
    if (workweek == null) return addDays (days);

    // extraDays counts the non-work days skipped. Zero days moves forward to the first work day,
    // which may be this one. Positive days require each step i, offset by earlier skips, to land
    // on a work day. Example: Friday plus 1 with the weekend off gives Saturday (skip), then
    // Sunday (skip), then Monday, so the calendar advances 3 days. Negative days do the same going
    // backward.
    int extraDays = 0;
    if (days == 0) {
      while (!workweek.isWorkDay (this, extraDays)) {extraDays += 1;}
    } else if (days > 0) {
      for (int i = 1; i <= days; i++) {
        while (!workweek.isWorkDay (this, extraDays + i)) {extraDays += 1;}
      }
    } else {
      for (int i = -1; i >= days; i--) {
        while (!workweek.isWorkDay (this, extraDays + i)) {extraDays -= 1;}
      }
    }
    
    Calendar cal = (Calendar)calendar.clone ();
    cal.add (Calendar.DAY_OF_MONTH, days + extraDays);
    return new FLDate (cal);
  }

  /**
   * Divides the millisecond gap between the two midnights by one day, truncating. Moving into
   * daylight time makes the gap an hour short, so dstDiff adds the lost day back. Example: 3 days
   * across spring-forward is 71 hours, which truncates to 2, plus 1 gives 3.
   */
  public int daysUntilDate (FLDate otherDate) {
    TimeZone timeZone = calendar.getTimeZone ();
    
    long dstDiff = 0;
    boolean inDST1 = timeZone.inDaylightTime (date ());
    boolean inDST2 = timeZone.inDaylightTime (otherDate.date ());
    if (!inDST1 && inDST2) dstDiff = 1;

    long tgtTime = otherDate.calendar.getTimeInMillis ();
    long fromTime = calendar.getTimeInMillis ();
    
    return (int)((tgtTime - fromTime) / (1000 * 60 * 60 * 24)) + (int)dstDiff;
  }
  
  /**
   * Counts work days starting at this date, and returns 0 when otherDate is earlier. Inclusive
   * also counts the end day. Example: Monday to Friday gives a daysTot of 4, raised to 5, and all
   * five count in a Monday-to-Friday workweek.
   */
  public int daysUntilDate (FLDate otherDate, Workweek workweek, boolean inclusive) {
    int daysTot = daysUntilDate (otherDate);
    if (daysTot < 0) return 0;
    
    int workdays = 0;
    if (inclusive) daysTot += 1;
    for (int i = 0; i < daysTot; i++) {
      if (workweek.isWorkDay (this, i)) workdays += 1;
    }
    return workdays;
  }

  public static FLDate getInstance (String dateString) {
    // The text must match the whole pattern, including the literal suffix. On a mismatch, parse
    // returns null, which the Date constructor cannot take.
    return new FLDate (getDateFormatter ().parse (dateString, new ParsePosition (0)));
  }
  
  static SimpleDateFormat getDateFormatter () {
    // The formatter is created once and shared; it uses the default time zone.
    if (formatter == null) {
      formatter = new SimpleDateFormat ("yyyy-MM-dd'T00:00:00Z'");
    }

    return formatter;
  }

  public Element toElement (Document doc, boolean includeStuff) {
    Element e = XmlUtils.createElement (doc, DATE_TAG);
    // The value attribute holds the formatted day, which fromElement can read back.
    XmlUtils.setAttribute (e, VALUE_TAG, getDateFormatter ().format (date ()));
    return e;
  }

  public static FLDate fromElement (Element e) {
    return FLDate.getInstance (XmlUtils.getAttribute (e, VALUE_TAG));
  }

  /**
   * Any argument that is not an FLDate throws ClassCastException.
   */
  public int compareTo (Object o) {
    return compareTo ((FLDate)o);
  }

  private int year;
  private int month;
  private int day;
  private int weekday;
  private Calendar calendar;
  private Date date;
  private static final String DATE_TAG = "date";
  private static final String VALUE_TAG = "value";
  
  static SimpleDateFormat formatter = null;
  private static FLDate _distantFuture = null;
  private static FLDate _distantPast = null;
}
