/*
 * Turns a duration in seconds into localized text such as days, hours, minutes and seconds, and
 * parses such text back into seconds. The resolution, from 0 for seconds up to 3 for days,
 * truncates the time before formatting and controls which units parse accepts. Labels, the
 * separator and the parse patterns come from the shared TimeRes instance. When the full text is
 * wider than the maximum width, format runs again with short unit names. In strict mode, parse
 * rejects units finer than the resolution; otherwise it ignores them.
 */
package com.lorrerel;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

final public class TimeFormat {
    private static TimeRes sResources = TimeRes.INSTANCE;
    /**
     * Relies on sResources being initialized on the line above, since static fields are set in
     * textual order.
     */
    private static final String sSeparator = sResources.getString("time.separator") + " ";
    private int mResolution = 3; // 0 = sec, 1 = min, 2 = hours, 3 = days
    /**
     * When true, parse throws for units finer than the resolution instead of ignoring them.
     */
    private boolean mStrict;
    // If text is wider than maxWidth, repeat in abbreviated form.
    private int mMaxWidth = 12;

    public TimeFormat(int resolution, int maxWidth) {
        mResolution = resolution;
        mMaxWidth = maxWidth;
        mStrict = false;
    }

    public TimeFormat(int resolution, int maxWidth, boolean strict) {
        mResolution = resolution;
        mMaxWidth = maxWidth;
        mStrict = strict;
    }

    final public String format(double time) { // time in seconds
        return format(time, false);
    }

    /**
     * The pretty flag selects short unit names and is only set by the width fallback at the end,
     * so the recursion goes at most one level deep.
     */
    private String format(double time, boolean pretty) { // time in seconds
        StringBuffer s = new StringBuffer();

        // Drops everything below the resolution first, so finer units print as zero and are then
        // left out.
        switch (mResolution) {
        case 0: // seconds
            time = Math.floor(time);
            break;
        case 1: // minutes
            time = Math.floor(time / 60) * 60;
            break;
        case 2: // hours
            time = Math.floor(time / 3600) * 3600;
            break;
        case 3: // days
            time = truncateToDay(time);
            break;
        }

        long t = (long)Math.floor(time);

        // Splits whole seconds into units, for example 93784 gives 1 day (86400), 2 hours (7200),
        // 3 minutes (180) and 4 seconds.
        long nDays = t / 86400;
        long nHours = (t - (nDays * 86400)) / 3600;
        long nMins = (t - (nDays * 86400) - (nHours * 3600)) / 60;
        long nSecs = t - (nDays * 86400) - (nHours * 3600) - (nMins * 60);

        // At day resolution the lower units are always zero after truncation, so the day count
        // always prints there, even as "0 days".
        if (nDays > 0 || (nHours == 0 && nMins == 0 && nSecs == 0 && mResolution == 3)) {
            s.append(nDays);
            s.append(' ');
            s.append(pretty ? sResources.getString("time.day.short") : (nDays != 1) ? sResources.getString("time.days") : sResources.getString("time.day"));
        }

        if (mResolution != 3) {
            // A zero hour count prints only at hour resolution when nothing has been written yet,
            // so a zero duration still shows "0 hours".
            if (nHours > 0 || (nHours == 0 && nMins == 0 && nSecs == 0 && mResolution == 2 && s.length() == 0)) {
                if (s.length() > 0) {
                    s.append(sSeparator);
                }
                s.append(nHours);
                s.append(' ');
                s.append(pretty ? sResources.getString("time.hour.short") : (nHours != 1) ? sResources.getStringOrDefault("time.hours", "hours") : sResources.getStringOrDefault("time.hour", "hour"));
            }

            if (mResolution != 2) {
                if (nMins > 0 || (nMins == 0 && nSecs == 0 && mResolution == 1 && s.length() == 0)) {
                    if (s.length() > 0) {
                        s.append(sSeparator);
                    }
                    s.append(nMins);
                    s.append(' ');
                    s.append(pretty ? sResources.getString("time.min.short") : (nMins != 1) ? sResources.getStringOrDefault("time.mins", "mins") : sResources.getStringOrDefault("time.min", "min"));
                }

                if (mResolution != 1) {
                    if (nSecs > 0 || (nSecs == 0 && mResolution != 0 && s.length() == 0)) {
                        if (s.length() > 0) {
                            s.append(sSeparator);
                        }
                        s.append(nSecs);
                        s.append(' ');
                        s.append(pretty ? sResources.getString("time.sec.short") : (nSecs != 1) ? sResources.getStringOrDefault("time.secs", "secs") : sResources.getStringOrDefault("time.sec", "sec"));
                    }
                }
            }
        }

        // Falls back to the short unit names when the long form exceeds mMaxWidth; the short form
        // is returned whatever its width.
        if (!pretty && s.length() > mMaxWidth) {
            return format(time, true);
        }

        return s.toString();
    }

    /**
     * Reads number and unit pairs such as "2 days 3h" into seconds. A number may stand alone or be
     * glued to its unit, and a trailing number without a unit takes the unit just below the
     * smallest one read.
     */
    final public double parse(String str) throws TimeFormatException {
        // StringTokenizer treats every character of the separator string as a delimiter, so both
        // the separator character and spaces split tokens.
        StringTokenizer st = new StringTokenizer(str, sSeparator);

        boolean expectingNum = false;
        int num = 0;
        int timeRead = 0;
        int numSecs = 0;
        int numMins = 0;
        int numHours = 0;
        int numDays = 0;

        // matches() must cover the whole token, so the default patterns accept exactly the listed
        // words, case-insensitively, and the anchors change nothing.
        Pattern daysPattern = Pattern.compile(sResources.getStringOrDefault("time.days.pattern", "^days|day|d$"), Pattern.CASE_INSENSITIVE);
        Pattern hoursPattern = Pattern.compile(sResources.getStringOrDefault("time.hours.pattern", "^hours|hour|h$"), Pattern.CASE_INSENSITIVE);
        Pattern minsPattern = Pattern.compile(sResources.getStringOrDefault("time.mins.pattern", "^minutes|minute|mins|min|m$"), Pattern.CASE_INSENSITIVE);
        Pattern secsPattern = Pattern.compile(sResources.getStringOrDefault("time.secs.pattern", "^seconds|second|secs|sec|s$"), Pattern.CASE_INSENSITIVE);

        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            String timestr = null;

            if (expectingNum == false) {
                try {
                    // Read leading digits; if a time interval string directly
                    // follows them, split it off into timestr
                    for (int i = 0; i < tok.length(); i++) {
                        if (!Character.isDigit(tok.charAt(i))) {
                            if (i == 0) {
                                throw new TimeFormatException("Missing numeric value");
                            }

                            // Splits a token like "3h" into the digits "3" and the unit "h"; the
                            // shortened tok makes the loop end at the same index.
                            timestr = tok.substring(i);
                            tok = tok.substring(0, i);
                        }
                    }

                    // A number too large for an int fails here and is reported as a
                    // TimeFormatException.
                    num = Integer.parseInt(tok);

                } catch (NumberFormatException e) {
                    throw new TimeFormatException(e.getMessage());
                }

                expectingNum = true;

                if (timestr == null) {
                    // The numeric value was separated from the time interval 
                    // string by white space;  go around safely to read the
                    // next string token.

                    continue;
                } else {
                    // Else a time interval directly follows the number, but the
                    // number and time interval string were already parsed from
                    // the token.

                    tok = timestr;
                }

            }

            // Reached with a unit token, or with any token right after a number, so "2 3" fails
            // with "Unknown time interval".
            if (daysPattern.matcher(tok).matches()) {
                if (mResolution <= 3) {
                    numDays = num;
                    // timeRead keeps one bit per unit read: bit 3 for days, 2 for hours, 1 for
                    // minutes and 0 for seconds.
                    timeRead |= (1 << 3);
                }
            } else if (hoursPattern.matcher(tok).matches()) {
                if (mResolution <= 2) {
                    numHours = num;
                    timeRead |= (1 << 2);
                } else if (mStrict) {
                    throw new TimeFormatException("Resolution too low");
                }
            } else if (minsPattern.matcher(tok).matches()) {
                if (mResolution <= 1) {
                    numMins = num;
                    timeRead |= (1 << 1);
                } else if (mStrict) {
                    throw new TimeFormatException("Resolution too low");
                }
            } else if (secsPattern.matcher(tok).matches()) {
                if (mResolution == 0) {
                    numSecs = num;
                    timeRead |= (1 << 0);
                } else if (mStrict) {
                    throw new TimeFormatException("Resolution too low");
                }
            } else {
                throw new TimeFormatException("Unknown time interval");
            }

            expectingNum = false;
        }

        if (expectingNum) { // last token was a number, but no unit specified
            int res = 4;

            // Leaves res at the lowest set bit, meaning the smallest unit read; with no bits set
            // it stays 4.
            for (int i = 3; i >= 0; --i) {
                if ((timeRead & (1 << i)) != 0) {
                    res = i;
                }
            }

            // Use the unit just below the smallest unit read so far
            if (res > 0) {
                // For example "1 day 5" has only bit 3 set, so res becomes 2 and 5 is read as
                // hours, while a bare "90" gives res 3 and means 90 days. After seconds, res is 0
                // and the trailing number is dropped.
                --res;

                if (res < mResolution && mStrict) {
                    throw new TimeFormatException("Resolution too low");
                }

                switch (res) {
                case 0:
                    numSecs = num;
                    break;
                case 1:
                    numMins = num;
                    break;
                case 2:
                    numHours = num;
                    break;
                case 3:
                    numDays = num;
                    break;
                }
            }
        }

        // Uses double constants, so large day counts cannot overflow int arithmetic.
        return numDays * 86400.0 + numHours * 3600.0 + numMins * 60.0 + numSecs;
    }

    /**
     * Uses floor, so a negative duration rounds toward the earlier day.
     */
    public static double wholeDays(double s) { // in seconds
        return Math.floor(s / 86400);
    }

    /**
     * Start of the day containing s in seconds, for example 90000 gives 86400.
     */
    public static double truncateToDay(double s) { // in seconds
        return Math.floor(s / 86400.0) * 86400.0;
    }
}
