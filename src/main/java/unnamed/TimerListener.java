/*
 * Calls flush on its DelayedNotifier each time the timer fires, which DelayedNotifier arranges to
 * happen once per delay.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimerListener implements ActionListener
{
	private DelayedNotifier	_delayedNotifier;

	TimerListener(final DelayedNotifier delayedNotifier)
	{
		_delayedNotifier = delayedNotifier;
	}

	@Override
	public final void actionPerformed(
			final ActionEvent e)
	{
		_delayedNotifier.flush();
	}
}
