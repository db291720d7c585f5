/*
 * Runnable put on the Swing event queue that moves keyboard focus to the given button.
 */
package com.lorrerel.app.license;

import javax.swing.JButton;

final class FocusRequester implements Runnable
{
	FocusRequester(License license, JButton cancelButton)
	{
		this.button = cancelButton;
	}
	
	@Override
	public final void run()
    {
        this.button.requestFocusInWindow();
    }
    private JButton button;
}
