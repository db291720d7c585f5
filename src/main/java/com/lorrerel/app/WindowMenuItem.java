/*
 * Check-box menu entry bound to one DocumentWindow; choosing it brings that window to the front.
 * Its checked state comes from the selected field here and in its model, not from clicks, and its
 * text can carry a number prefix.
 */
package com.lorrerel.app;

import com.lorrerel.ui.ActionCheckBoxMenuItem;

final class WindowMenuItem extends ActionCheckBoxMenuItem
{
	final DocumentWindow window;
	boolean selected;
	WindowMenuItemModel model;
	String numberLabel;

	WindowMenuItem(WindowMenuManager owner, DocumentWindow window)
	{
		super(window.getFileName());
		this.selected = false;
		this.model = new WindowMenuItemModel(this);
		setModel(this.model);
		this.window = window;
		addActionListener(new WindowMenuItemListener(this, owner));
	}

	public final boolean matchesWindow(DocumentWindow w)
	{
		if (this.window == w)
			return true;
		
		return false;
	}

	public final void setText(String text)
	{
		String newText = text;
		// With numberLabel "3" and text "Notes", the shown text becomes "3 Notes".
		if (this.numberLabel != null)
			newText = this.numberLabel + ' ' + text;
		super.setText(newText);
	}

	public final boolean isSelected()
	{
		return this.selected;
	}
}
