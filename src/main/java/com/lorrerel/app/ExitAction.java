/*
 * File-menu exit item that asks the application to close every document window; it stops at the
 * first window that refuses.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final class ExitAction extends MenuAction // {{{
{
	ExitAction(final FileMenu fileMenu, final String s, final FLResources flResources)
	{
		super(s, flResources);
	}

	public final void actionPerformed(final ActionEvent actionEvent) // {{{
	{
		FileMenu.application.closeAll(false);
	} // }}}
}
// }}}
