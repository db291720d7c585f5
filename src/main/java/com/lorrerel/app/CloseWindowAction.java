/*
 * Menu action that closes the window its file menu was built for; FileMenu disables it when that
 * menu has no controller.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final class CloseWindowAction extends MenuAction // {{{
{
	private FileMenu fileMenu;

	CloseWindowAction(final FileMenu fileMenu, final String s, final FLResources flResources)
	{
		super(s, flResources);
		this.fileMenu = fileMenu;
	}

	public final void actionPerformed(final ActionEvent actionEvent) // {{{
	{
		fileMenu.controller.close();
	} // }}}
}
// }}}
