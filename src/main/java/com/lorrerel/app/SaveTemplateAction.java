/*
 * Menu action that asks the current document's controller to save it as a template; FileMenu adds
 * it only when the data file is available.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final class SaveTemplateAction extends MenuAction // {{{
{
	SaveTemplateAction(final FileMenu fileMenu, final String s, final FLResources flResources)
	{
		super(s, flResources);
	}

	public final void actionPerformed(final ActionEvent actionEvent) // {{{
	{
		FileMenu.application.getCurrentDocument().getDocumentController().saveAsTemplate();
	} // }}}
}
// }}}
