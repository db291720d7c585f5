package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

/**
 * Base for menu actions whose label swaps between a shown and a hidden name.
 */
class LabelToggleAction extends MenuAction
{
	String shownName, hiddenName;

	LabelToggleAction(MainFrame frame, ActionDescriptor ap)
	{
		super(ap);
		// Runs before subclass constructors finish, so overrides must not use subclass fields.
		initNames();
	}
	
	// Called from the constructor; subclasses set the shown and hidden names here.
	void initNames()
	{
	}
	
	final String getShownName()
	{
		return shownName;
	}

	final String getHiddenName()
	{
		return hiddenName;
	}
}
