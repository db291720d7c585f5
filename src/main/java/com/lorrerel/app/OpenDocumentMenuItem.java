package com.lorrerel.app;

import java.awt.event.ActionEvent;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.MenuAction;

/**
 * Menu item that opens a document of a given DocumentInfo type.
 */
public final class OpenDocumentMenuItem extends MenuAction {
	/**
	 * constructor
	 * 
	 * @param doc
	 *            the DocumentInfo for this menu item
	 * @param parentResources
	 *            the FLResources used to build the menu item's descriptor
	 */
	public OpenDocumentMenuItem(DocumentInfo doc, FLResources parentResources) {
		// With no open command, the generic open label is used. Otherwise the typed label receives
		// the command as an extra argument.
		super((doc.getOpenCommand() == null) ? new ActionDescriptor(
				"app.menu.open.document", parentResources)
				: new ActionDescriptor("app.menu.open.typed.document",
						parentResources, doc.getOpenCommand()));
		document = doc;
	}

	/**
	 * default constructor
	 */
	OpenDocumentMenuItem() {
		// Uses the application-wide resources for both the label and the document type.
		super("app.menu.open.document", AbstractApplication.resources);
		document = new DocumentInfo("app.menu.open.document",
				AbstractApplication.resources);
	}

	public final void actionPerformed(ActionEvent e) {
		AbstractApplication app = AbstractApplication.getInstance();
		app.newDocumentOfType(document);
	}

	private final DocumentInfo document;
}
