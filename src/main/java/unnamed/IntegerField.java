/*
 * Preference control editing an integer in a text field built by DigitsOnlyFilter; text is parsed
 * with Integer.valueOf, unparsable text falls back to the current value, and a focus-lost handler
 * reloads the control.
 */
package unnamed;

import com.lorrerel.app.DigitsOnlyFilter;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class IntegerField extends PreferenceControl
{
	public IntegerField(final PreferenceStore preference, final int maxDigits)
	{
		super(preference, DigitsOnlyFilter.createDigitField(maxDigits));
		
		((JTextField)getComponent()).addFocusListener(new FocusLostHandler(this));
	}
	
	/**
	 * Empty text, or digits beyond Integer.MAX_VALUE, throw NumberFormatException and return
	 * getValue() instead.
	 */
	private final Integer parseInteger(
			final String v)
	{
		try
		{
			// Integer.valueOf reads the digits as plain decimal, so "010" parses as 10.
			return Integer.valueOf(v);
		}
		catch (NumberFormatException e)
		{
			return (Integer)getValue();
		}
	}

	@Override
	public final void applyToComponent(
			final Object value)
	{
		// A null value throws NullPointerException.
		final Integer i = (Integer)value;
		((JTextField)getComponent()).setText(i.toString());
	}

	@Override
	public final Object readFromComponent(
			final JComponent c)
	{
		final JTextField t = (JTextField)c;
		return parseInteger(t.getText());
	}

	@Override
	public final Object parseValue(
			final String v)
	{
		return parseInteger(v);
	}
}
