/*
 * Keeps a Calendar preference and shows it on a JLabel as a next-check message; since the label
 * can't be edited, readFromComponent returns the calendar last applied instead of reading the
 * label. Strings convert through one shared default DateFormat, and text that fails to parse
 * becomes the current time. Static helpers format the current time, turn text into a calendar and
 * set a label's message.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JLabel;

///////////////////////////////////////////////////////////////////////////////
public final class DateItem extends PreferenceControl {
	/**
	 * DateFormat.getInstance uses the SHORT date and time style, so seconds are dropped when a
	 * value is formatted and parsed back. One instance is shared by every DateItem and static
	 * helper, and DateFormat is not synchronized.
	 */
	private static DateFormat dateFormat = DateFormat.getInstance();
	/**
	 * Null until applyToComponent runs, so readStoredString and readFromComponent return null
	 * before then.
	 */
	private Calendar calendar;

	///////////////////////////////////////////////////////////////////////////
	public DateItem(PreferenceStore preferenceStore) {
		super(preferenceStore, new JLabel());
	}

	///////////////////////////////////////////////////////////////////////////
	private static Calendar parseCalendar(String string) {
		Calendar calendar;
		try {
			Date date = dateFormat.parse(string);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
			// A parse failure yields a calendar set to now.
			calendar = new GregorianCalendar();
		}
		return calendar;
	}

    ///////////////////////////////////////////////////////////////////////////
    public final Calendar readStoredString() {
        return calendar;
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void showNextCheck(JLabel label, Calendar when) {
    	String text;
    	if (AbstractApplication.getInstance().getDocumentData().isEnabled()) {
	    	String date = dateFormat.format(when.getTime());
			// The formatted date fills argument {0} of the resource pattern.
			text = MessageFormat.format(AppRes.instance.getString("app.update.next.check.at.0"), date);
	    } else {
	    	// When the document data is disabled the label shows a single space instead of a date.
	    	text = " ";
	    }

	    label.setText(text);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static String formatNow() {
        Calendar now = new GregorianCalendar();
        return dateFormat.format(now.getTime());
    }

    ///////////////////////////////////////////////////////////////////////////
    public static Calendar toCalendar(String string) {
        // Starts at now, so unparseable text leaves the current time, the same fallback as
        // parseCalendar.
        Calendar calendar = new GregorianCalendar();
        try {
            Date date = dateFormat.parse(string);
            calendar.setTime(date);
        } catch (ParseException e) {
            // ignore
        }
        return calendar;
    }

    ///////////////////////////////////////////////////////////////////////////
    public final void applyToComponent(Object value) {
        calendar = (Calendar)value;
    	showNextCheck((JLabel)getComponent(), calendar);
    }

    ///////////////////////////////////////////////////////////////////////////
    public final Object readFromComponent(JComponent component) {
    	return calendar;
    }

    ///////////////////////////////////////////////////////////////////////////
    public final Object parseValue(String string) {
        return parseCalendar(string);
    }

    ///////////////////////////////////////////////////////////////////////////
    protected final String formatValue(Object value) {
        final Calendar calendar = (Calendar)value;
        return dateFormat.format(calendar.getTime());
    }
}
