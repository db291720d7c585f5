package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * The values of a Windows visual style (theme): its settings as "part.property" keys, and the
 * images its files name, relative to the theme folder. Windows does not hand a theme's settings
 * to Java, so no theme is current and the slider UIs paint the look and feel's own parts.
 */
final class ThemeSettings
{
	/**
	 * Null unless it is set elsewhere, and reportInvalidTheme clears it. Every static getter reads
	 * this one field.
	 */
	static ThemeSettings instance;

	private final Properties values;
	private final File folder;
	private final Map<String, ThemeImage> parts = new HashMap<>();

	ThemeSettings(final Properties values, final File folder)
	{
		this.values = values;
		this.folder = folder;
	}

	/**
	 * The theme in use, or null.
	 */
	static ThemeSettings getCurrent()
	{
		// Same field as getInstance; both return null when no theme is set.
		return instance;
	}

	static ThemeSettings getInstance()
	{
		return instance;
	}

	/**
	 * A setting of the current theme, or null.
	 */
	static String getString(final String key)
	{
		// Keys are lowercased before the lookup, so the properties must hold lowercase keys.
		return instance != null ? instance.values.getProperty(key.toLowerCase()) : null;
	}

	/**
	 * A true/false setting of the given theme; null when it is not set.
	 */
	static Boolean getBoolean(final ThemeSettings settings, final String key)
	{
		final String value = settings != null ? settings.values.getProperty(key.toLowerCase()) : null;
		// Anything but "true" in any case, such as "yes", reads as false.
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	int getInt(final String key, final int defaultValue)
	{
		final String value = this.values.getProperty(key.toLowerCase());
		if (value == null) return defaultValue;
		try {
			// A value that is not an integer, such as "12px", yields defaultValue.
			return Integer.parseInt(value.trim());
		}
		catch (final NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Four numbers "left, right, top, bottom", as themes write margins; null when not set.
	 */
	Insets getInsets(final String key)
	{
		final String value = this.values.getProperty(key.toLowerCase());
		if (value == null) return null;
		final String[] n = value.split(",");
		if (n.length != 4) return null;
		try {
			// Insets take top, left, bottom, right, so "1,2,3,4" gives top 3, left 1, bottom 4 and
			// right 2.
			return new Insets(Integer.parseInt(n[2].trim()), Integer.parseInt(n[0].trim()), Integer.parseInt(n[3].trim()), Integer.parseInt(n[1].trim()));
		}
		catch (final NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Three numbers "red green blue"; defaultColor when not set.
	 */
	Color getColor(final String key, final Color defaultColor)
	{
		final String value = this.values.getProperty(key.toLowerCase());
		if (value == null) return defaultColor;
		// Spaces, commas or both may separate the numbers, so "255, 0 ,0" reads as red.
		final String[] n = value.trim().split("[\\s,]+");
		if (n.length != 3) return defaultColor;
		try {
			// Components outside 0 to 255 make Color throw IllegalArgumentException, which also
			// falls back to defaultColor.
			return new Color(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]));
		}
		catch (final IllegalArgumentException e) {
			return defaultColor;
		}
	}

	/**
	 * The image that the setting key names; with transparent set, pixels of transparentColor (by
	 * default magenta) become clear. Null when the setting or file is missing.
	 */
	static Image loadImage(final ThemeSettings settings, final String key, final Boolean transparent, final Color transparentColor)
	{
		if (settings == null) return null;
		final String name = settings.values.getProperty(key.toLowerCase());
		if (name == null) return null;
		final BufferedImage image;
		try {
			image = ImageIO.read(new File(settings.folder, name.trim()));
		}
		catch (final IOException e) {
			return null;
		}
		// Null or Boolean.FALSE returns the image as read. ImageIO gives null for a format it
		// cannot read.
		if (image == null || transparent != Boolean.TRUE) return image;
		// Alpha is masked off, so only red, green and blue have to match.
		final int transparentRgb = (transparentColor != null ? transparentColor : Color.MAGENTA).getRGB() & 0xFFFFFF;
		final BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				final int rgb = image.getRGB(x, y);
				// 0 is fully clear in ARGB; other pixels keep their own alpha.
				result.setRGB(x, y, (rgb & 0xFFFFFF) == transparentRgb ? 0 : rgb);
			}
		}
		return result;
	}

	/**
	 * The drawing of one part of the theme, e.g. "trackbar.thumb".
	 */
	ThemeImage getPart(final String prefix)
	{
		// One ThemeImage per prefix, created on first use and reused after that.
		return this.parts.computeIfAbsent(prefix, p -> new ThemeImage(this, p));
	}

	/**
	 * The theme's values do not fit together: it is dropped, and the standard parts are painted.
	 */
	void reportInvalidTheme()
	{
		// Only the current theme is dropped and reported, so repeated calls print once.
		if (instance == this) {
			System.err.println("Invalid theme in " + this.folder + "; using the standard look.");
			instance = null;
		}
	}
}
