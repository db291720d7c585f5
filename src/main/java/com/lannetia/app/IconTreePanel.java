package com.lannetia.app;

import unnamed.PreferencesPanel;

/**
 * The program's preferences window: pages listed with their icons.
 */
final class IconTreePanel extends PreferencesPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Draws each page's title with its icon.
	 */
	final IconTreeCellRenderer createRenderer()
	{
		// A new renderer is made on every call, bound to this panel.
		return new IconTreeCellRenderer(this);
	}
}
