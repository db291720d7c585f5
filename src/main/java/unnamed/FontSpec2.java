/*
 * Holds a font family, style and size. It reads each value from an attribute named after a prefix
 * plus "Size", "Style" or "Family", falling back to a default. It writes all three back only when
 * they differ from that default, and it can build an AWT Font.
 */
package unnamed;

import java.awt.Font;

import org.w3c.dom.Element;

/*
 * Font family, style and size, read from and written to XML attributes.
 */
public final class FontSpec2 {
	public String family;
	public int style;
	public int size;

	public FontSpec2(String family, int style, int size) {
		this.family = family;
		this.style = style;
		this.size = size;
	}

	public FontSpec2(Element e, String attributeName, FontSpec2 defaultValue) {
		String att = (String) XmlUtils.loadAttributeValue(e,
				attributeName + "Size", WrappedText
						.formatSizeValue(defaultValue.size));
		// "auto" or null gives size 0. Any other text is parsed as an integer.
		size = att == null || att.equals("auto") ? 0 : Integer.parseInt(att);

		style = WrappedText.parseFontStyle((String) XmlUtils
				.loadAttributeValue(e, attributeName + "Style",
						WrappedText.fontStyleName(defaultValue.style)));

		family = (String) XmlUtils.loadAttributeValue(e, attributeName
				+ "Family", defaultValue.family);
	}

	public final boolean equals(Object o) {
		return o instanceof FontSpec2 && family.equals(((FontSpec2) o).family)
				&& style == ((FontSpec2) o).style
				&& size == ((FontSpec2) o).size;
	}

	public final void save(Element e, String attributeName,
			FontSpec2 defaultValue) {
		// Writing is all-or-nothing: when the value equals the default, no attribute is written at
		// all.
		if (!equals(defaultValue)) {
			XmlUtils.setAttribute(e, attributeName + "Size", WrappedText
					.formatSizeValue(size));
			XmlUtils.setAttribute(e, attributeName + "Style", WrappedText
					.fontStyleName(style));
			XmlUtils.setAttribute(e, attributeName + "Family", family);
		}
	}

	public final Font toFont() {
		return new Font(family, style, size);
	}

	/**
	 * For example, Serif at size 12 in bold italic yields "Serif/12/B/I".
	 */
	public final String toString() {
		String styleName = "";

		if ((style & Font.BOLD) != 0)
			styleName = "/B";
		if ((style & Font.ITALIC) != 0)
			styleName += "/I";

		return family + "/" + size + styleName;
	}
}
