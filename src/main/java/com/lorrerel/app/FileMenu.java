/*
 * Builds the File menu for one document window, or for none when the controller is null. populate
 * adds new-document, one open item per file type, the recent-files submenu, then close, save and
 * save-as, which stay disabled without a controller. It adds save-template only when the window's
 * data file is available. An exit item is appended only when the platform reports the About item
 * enabled. The static application field is read when the class loads, so the application must be
 * constructed before the first FileMenu.
 */
package com.lorrerel.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.DocumentInfo;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FileMenu extends ActionMenu // {{{
{
	static AbstractApplication application = AbstractApplication.getInstance();

	/**
	 * Shared application resources holding the "app.menu.*" entries.
	 *
	 * @see AbstractApplication#getAppResources
	 */
	public static final FLResources resources;

	DocumentWindow controller;
	protected RecentFilesMenu recentFilesMenu;
	protected int firstRecentIndex;

	public FileMenu(final @Nullable DocumentWindow controller)
	{
		super(new ActionDescriptor("app.menu.file", AbstractApplication.getAppResources()));
		this.controller = controller;
		populate(controller);

		if (ApplicationPlatform.getInstance().isAboutEnabled() == true) {
			addSeparator();
			add(new ActionMenuItem(new ExitAction(this, "app.menu.exit", resources)));
		}
	}
	
	public void populate(final DocumentWindow controller)
	{
		addAction(new NewDocumentAction(this, "app.menu.new.document", resources));

		// Calls createFileTypes directly, so each menu gets new file type objects instead of the
		// cached getFileTypes list.
		List<DocumentInfo> fileTypes = application.createFileTypes();
		for (final DocumentInfo fileType : fileTypes) {
			add(new ActionMenuItem(new OpenDocumentMenuItem(fileType, AbstractApplication.resources)));
		}

		// Records the item index where the recent-files submenu starts, counted after the fixed
		// items.
		firstRecentIndex = getItemCount();
		recentFilesMenu = new RecentFilesMenu();
		add(recentFilesMenu);

		addSeparator();
		CloseWindowAction closeFile = new CloseWindowAction(this, "app.menu.close.window", resources);
		closeFile.setEnabled(this.controller != null);
		addAction(closeFile);
		ActionMenuItem saveFile = new ActionMenuItem(new SaveDocumentAction());
		saveFile.setEnabled(this.controller != null);
		add(saveFile);
		ActionMenuItem saveFileAs = new ActionMenuItem(new SaveDocumentAsAction());
		saveFileAs.setEnabled(this.controller != null);
		add(saveFileAs);

		if ((this.controller != null) && (this.controller.getDocument().getDataFile().isAvailable())) {
			addAction(new SaveTemplateAction(this, "app.menu.save.template", resources));
		}
	}
	
	// }}}

	static  // {{{
	{
		resources = AbstractApplication.getAppResources();
}  // }}}
}
// }}}
