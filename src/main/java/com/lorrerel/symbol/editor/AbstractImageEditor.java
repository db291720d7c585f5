/*
 * Editor contract whose only member reports its bounds as an AWT Rectangle.
 */
package com.lorrerel.symbol.editor;

import java.awt.Rectangle;

public interface AbstractImageEditor
{
	public Rectangle getBounds();
}
