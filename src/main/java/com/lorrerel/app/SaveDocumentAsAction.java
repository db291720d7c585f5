/*
 * Save-as variant that differs from the save action only in its resource key and in isSaveAs.
 */
package com.lorrerel.app;

public final class SaveDocumentAsAction extends SaveDocumentAction // {{{
{
		public SaveDocumentAsAction()
		{
			super("app.menu.save.document.as");
		}
		
		@Override
		protected final boolean isSaveAs()
		{
			return true;
		}
}
// }}}
