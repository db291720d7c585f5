/*
 * Holds the shared "app" resource bundle and binds the close-window shortcut to dialogs and
 * frames. Each binding builds a fresh close action descriptor only to read its accelerator, so
 * both keys follow the "app.menu.close.window" entry.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.UiUtils;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AppRes extends FLResources
{
	public static final AppRes instance;

	static {  // {{{
		instance = new AppRes();
	}  // }}}

	AppRes()
	{
		super("app");
	}
	
	public static void initDialog(final JDialog dialog)
	{
		UiUtils.bindCloseKey(dialog, AppRes.createCloseAction().getAccelerator());
	}
	
	public static void initFrame(final JFrame frame)
	{
		UiUtils.bindFrameCloseKey(frame, AppRes.createCloseAction().getAccelerator());
	}
	
	private static ActionDescriptor createCloseAction()
	{
		return new ActionDescriptor("app.menu.close.window", instance);
	}
}
