/*
 * Menu action that creates a new document through the application, ignoring the event it receives.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final class NewDocumentAction extends MenuAction // {{{
{
	NewDocumentAction(final FileMenu fileMenu, final String s, final FLResources flResources)
	{
		super(s, flResources);
	}

	public final void actionPerformed(final ActionEvent actionEvent) // {{{
	{
		FileMenu.application.newDocument();
	} // }}}
}  // }}}
