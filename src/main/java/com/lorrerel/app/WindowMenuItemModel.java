package com.lorrerel.app;

import javax.swing.JToggleButton;

final class WindowMenuItemModel extends JToggleButton.ToggleButtonModel
{
	boolean selected;

	WindowMenuItemModel(WindowMenuItem owner)
	{
	}

	public final boolean isSelected()
	{
		return this.selected;
	}

	/**
	 * Ignored, so clicks cannot change the item's check state.
	 */
	public final void setSelected(boolean s)
	{
		// Selection is only changed through the selected field
	}
}
