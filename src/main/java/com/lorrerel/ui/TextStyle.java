/*
 * Formatting state shared by the document styler and renderer: base font fields plus the flags,
 * link, family, size and color currently in effect, which reset() returns to the base values.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.net.URL;

public class TextStyle
{
	public String fontFamily;
	public int fontSize;
	public int fontStyle;
	public Color defaultColor = Color.BLACK;
	protected boolean inParagraph;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean strike;
	public URL link;
	public String currentFamily;
	public int currentSize;
	public Color currentColor;

	public final void reset()
	{
		bold = false;
		italic = false;
		underline = false;
		strike = false;
		link = null;
		currentFamily = fontFamily;
		currentSize = fontSize;
		currentColor = defaultColor;
	}

	final boolean sameLink(URL other)
	{
		// && binds tighter than ||, so this is true when both links are null, or both are non-null
		// and equal.
		return ((
		(other == null && link == null) || 
		(other != null && link != null) && 
		other.equals(link)));
	}

}
