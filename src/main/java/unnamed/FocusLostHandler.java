/*
 * Calls reload on the IntegerField it was built with each time that field's text component loses
 * focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler extends FocusAdapter
{
	private IntegerField	_integerField;

	FocusLostHandler(final IntegerField integerField)
	{
		super();
		_integerField = integerField;
	}

	@Override
	public final void focusLost(
			final FocusEvent e)
	{
		_integerField.reload();
	}
}
