/*
 * Registers an action by marking it inactive in gesture mode, but only when its key, ignoring
 * case, equals "false".
 */
package unnamed;

import javax.swing.Action;

import com.lorrerel.ui.ActionRegistry;

final class ActiveModeAction implements ActionRegistry
{
	@Override
	public final void register(final String key, final Action action)
	{
		if (Boolean.FALSE.toString().equals(key.toLowerCase()))
		{
			action.putValue("Active in gesture mode", Boolean.FALSE);
		}
	}
}
