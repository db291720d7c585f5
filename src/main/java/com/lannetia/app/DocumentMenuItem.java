package com.lannetia.app;

import javax.swing.Icon;

import com.lorrerel.ui.ActionMenuItem;

/**
 * A popup menu item of a document, with a label and an icon (the group colour items show their
 * colour as the icon).
 */
final class DocumentMenuItem extends ActionMenuItem {
	private final FLDocument document;

	DocumentMenuItem(FLDocument document, String text, Icon icon) {
		// The icon is how the group colour items show their colour.
		super(text, icon, true);
		// Held for getDocument, which names the document this popup item was built for.
		this.document = document;
	}

	public final FLDocument getDocument() {
		return document;
	}
}
