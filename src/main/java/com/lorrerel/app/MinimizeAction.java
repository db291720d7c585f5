/*
 * Menu command that iconifies the application's active window when it is a JFrame; with a dialog
 * or no active window it does nothing.
 */
package com.lorrerel.app;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

final class MinimizeAction extends MenuAction
{
	MinimizeAction(String name, FLResources resources)
	{
		super(name, resources);
	}

	public final void actionPerformed(ActionEvent e)
	{
		Window w;
		if ((w = AbstractApplication.getActiveWindow()) instanceof JFrame)
			((JFrame) w).setExtendedState(JFrame.ICONIFIED);
	}
}
