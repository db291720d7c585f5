/*
 * Saves the current document by passing isSaveAs to its controller's saveOrPrompt; subclasses
 * switch to save-as by overriding isSaveAs.
 */
package com.lorrerel.app;

import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

public class SaveDocumentAction extends MenuAction // {{{
{
		public SaveDocumentAction()
		{
			super("app.menu.save.document", FileMenu.resources);
		}

		public SaveDocumentAction(final String resPrefix)
		{
			super(resPrefix, FileMenu.resources);
		}

		public void actionPerformed(final ActionEvent actionEvent) // {{{
		{
			FileMenu.application.getCurrentDocument().getDocumentController().saveOrPrompt(isSaveAs());
		} // }}}
		
		protected boolean isSaveAs()
		{
			return false;
		}
}
// }}}
