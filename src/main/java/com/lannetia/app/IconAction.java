/*
 * Action descriptor whose text comes from the given resources by key, while both its small and
 * large icons are the supplied icon.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;

import javax.swing.Icon;

final class IconAction extends ActionDescriptor
{
	private Icon icon2;

	public IconAction(MainFrame frame, String key, FLResources resources, Icon icon)
	{
		super(key, resources);
		icon2 = icon;
	}

	@Override
	public final Icon getSmallIcon()
	{
		return icon2;
	}

	@Override
	public final Icon getIcon()
	{
		return icon2;
	}
}
