package com.lorrerel.graphics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The sixteen basic HTML colour names, for ColorRGB.parse. Names are matched without regard to
 * case.
 */
final class WebColors {
	/**
	 * Keys are lower case; filled once in the static block and only read afterwards.
	 */
	private static final Map<String, ColorRGB> COLORS = new HashMap<String, ColorRGB>();

	static {
		put("black", 0x00, 0x00, 0x00);
		put("silver", 0xc0, 0xc0, 0xc0);
		put("gray", 0x80, 0x80, 0x80);
		put("white", 0xff, 0xff, 0xff);
		put("maroon", 0x80, 0x00, 0x00);
		put("red", 0xff, 0x00, 0x00);
		put("purple", 0x80, 0x00, 0x80);
		put("fuchsia", 0xff, 0x00, 0xff);
		put("green", 0x00, 0x80, 0x00);
		put("lime", 0x00, 0xff, 0x00);
		put("olive", 0x80, 0x80, 0x00);
		put("yellow", 0xff, 0xff, 0x00);
		put("navy", 0x00, 0x00, 0x80);
		put("blue", 0x00, 0x00, 0xff);
		put("teal", 0x00, 0x80, 0x80);
		put("aqua", 0x00, 0xff, 0xff);
	}

	private WebColors() {
	}

	private static void put(String name, int red, int green, int blue) {
		COLORS.put(name, ColorRGB.fromInts(red, green, blue));
	}

	/**
	 * The colour of the name, or null for a name that is not one of the sixteen.
	 */
	static ColorRGB colorFromColorName(String name) {
		// Trimmed and lower-cased with Locale.ROOT, so " Navy" matches and the default locale
		// cannot change the key. A null name throws NullPointerException.
		return COLORS.get(name.trim().toLowerCase(Locale.ROOT));
	}
}
