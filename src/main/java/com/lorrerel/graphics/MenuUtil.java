package com.lorrerel.graphics;

import javax.swing.JMenuItem;

/**
 * Layout helpers for menu items.
 */
public final class MenuUtil
{
	/**
	 * Width of one indent level: the width of a small menu icon.
	 */
	private static final int INDENT = 16;

	private MenuUtil()
	{
	}

	/**
	 * Indents the item by the given number of levels, so items stand under a heading item.
	 */
	public static void setMenuPadding(final JMenuItem item, final int level)
	{
		// Padding goes on the left only: level 0 adds none, level 2 adds 32 pixels.
		FrameRate.addEmptyBorder(item, 0, level * INDENT, 0, 0);
	}
}
