/*
 * Menu item built from a Swing action that also carries a public, changeable colour value.
 */
package com.lannetia.app;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.ui.ActionMenuItem;

import javax.swing.Action;

final class ColorAction extends ActionMenuItem
{
	public ColorRGB color;

	public ColorAction(MainFrame frame, Action ad, ColorRGB c)
	{
		super(ad);
		color = c;
	}
}
