/*
 * Holds a font family, style bits and point size as plain values and formats them as short text.
 */
package com.lannetia.app.scripting.user;

import java.awt.Font;

/**
 * Data object for font name, style and size, not actual font object.
 */
public class FontSpec {
	
  public static final int PLAIN = Font.PLAIN;
	public static final int BOLD = Font.BOLD;
	public static final int ITALIC = Font.ITALIC;
	public static final int AUTOSIZE = 0;
	private String family;
	private int style;
	private int size;

 public FontSpec(String familyName, int style, int point) {
		this.family = (familyName != null ? familyName : "SansSerif");
		// Any bit other than bold or italic is dropped, so a style of 4 is stored as plain; a null
		// family becomes SansSerif.
		this.style = (style & (FontSpec.BOLD | FontSpec.ITALIC));
		this.size = point;
	}

 public String getFamily() {
		return family;
	}

 public int getStyle() {
		return style;
	}

 public int getSize() {
		return size;
	}
 
 @Override
public String toString() {
 	// Example: ("Serif", BOLD|ITALIC, 12) gives Serif/12/BI and (null, PLAIN, 0) gives
 	// SansSerif/AUTO; the style part is left off for plain fonts.
 	StringBuilder builder = new StringBuilder();
 	builder.append(getFamily());

 	builder.append('/');
 	builder.append(size != AUTOSIZE ? Integer.valueOf(size) : "AUTO");

 	int style = getStyle();
 	if (style != FontSpec.PLAIN) {
 		builder.append('/');
 		if ((style & FontSpec.BOLD) != 0) builder.append('B');
 		if ((style & FontSpec.ITALIC) != 0) builder.append('I');
 	}
 	
 	return builder.toString();
 }
}
