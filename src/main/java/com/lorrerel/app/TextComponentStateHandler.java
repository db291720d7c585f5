/*
 * Edit-state handler for text components: a component is writable when enabled and editable, and
 * has a selection when its selection start and end differ. It can delete only when both hold.
 * install hooks one shared caret listener into each component so the Edit menu follows its caret.
 */
package com.lorrerel.app;

import javax.swing.JComponent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public final class TextComponentStateHandler extends ComponentStateHandler
{
	private CaretListener caretListener = new CaretStateListener(this);

	public final boolean canDelete(JTextComponent c)
	{
		if (hasSelection(c) && isWritable(c))
			return true;
		
		return false;
	}

	public final boolean canDelete(JComponent c)
	{
		return canDelete((JTextComponent) c);
	}

	public final boolean hasSelection(JComponent c)
	{
		return hasSelection((JTextComponent) c);
	}

	public static boolean hasSelection(JTextComponent c)
	{
		if (c.getSelectionStart() != c.getSelectionEnd())
			return true;
		
		return false;
	}

	public final boolean isWritable(JComponent c)
	{
		return isWritable((JTextComponent) c);
	}

	public static boolean isWritable(JTextComponent c)
	{
		if (c.isEnabled() && c.isEditable())
			return true;
		
		return false;
	}

	public final void deleteSelection(JComponent c)
	{
		JTextComponent tc = (JTextComponent) c;
		tc.replaceSelection("");
	}

	public final void install(JComponent c)
	{
		JTextComponent tc = (JTextComponent) c;
		String clientKey = "StateDecoderInstalled";
		// The client property marks the component, so repeated handler lookups don't add the
		// listener twice.
		if (tc.getClientProperty(clientKey) == Boolean.TRUE)
			return;
		
		tc.addCaretListener(this.caretListener);
		tc.putClientProperty(clientKey, Boolean.TRUE);
	}
}
