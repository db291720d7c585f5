package com.lorrerel;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import unnamed.XmlUtils;

/**
 * A table of strings plus the images and data files beside it. The table "name" is the properties
 * file name.properties in the package of the concrete class; images and other files are found by
 * name in that same package.
 */
public class FLResources
{
	/**
	 * Null when the protected constructor was used; getString then throws and getStringOrDefault
	 * returns the default.
	 */
	public final ResourceBundle bundle;

	/**
	 * The same table as bundle; callers read it under both names.
	 */
	public final ResourceBundle resources;

	/**
	 * A resource set with no string table, for classes that only load files.
	 */
	protected FLResources()
	{
		this.bundle = null;
		this.resources = null;
	}

	public FLResources(final String name)
	{
		// Uses the package of the concrete subclass, not of FLResources. For example, class
		// com.x.Res with name "strings" loads com/x/strings.properties. A class in no package uses
		// the bare name.
		final String pkg = this.getClass().getPackage() != null ? this.getClass().getPackage().getName() : "";
		// Loaded through the subclass's own class loader, so tables in a separate jar are found.
		this.bundle = ResourceBundle.getBundle(pkg.isEmpty() ? name : pkg + "." + name, java.util.Locale.getDefault(), this.getClass().getClassLoader());
		this.resources = this.bundle;
	}

	public final ResourceBundle getBundle()
	{
		return this.bundle;
	}

	/**
	 * A menu or button label of this table (see getLabel(ResourceBundle, String)).
	 */
	public final String getLabel(final String key)
	{
		return getLabel(this.bundle, key);
	}

	/**
	 * The string of key; throws MissingResourceException when the table lacks it.
	 */
	public final String getString(final String key)
	{
		return getString(this.bundle, key);
	}

	public final String getString(final String key, final String defaultValue)
	{
		return getStringOrDefault(key, defaultValue);
	}

	public final String getStringOrDefault(final String key, final String defaultValue)
	{
		// ResourceBundle.containsKey also searches parent bundles, so a key found only in the
		// fallback table still counts.
		if (this.bundle == null || !this.bundle.containsKey(key)) return defaultValue;
		return this.bundle.getString(key);
	}

	public final String getText(final String key)
	{
		return getString(key);
	}

	public final String getText(final String key, final String defaultValue)
	{
		return getStringOrDefault(key, defaultValue);
	}

	/**
	 * The string of key, or null when the table lacks it.
	 */
	public final String getValue(final String key)
	{
		return getStringOrDefault(key, null);
	}

	/**
	 * The string of key with {0}, {1}, ... replaced by the arguments (MessageFormat rules).
	 */
	public final String format(final String key, final String... args)
	{
		// A missing key throws MissingResourceException before any formatting.
		return MessageFormat.format(getString(key), (Object[]) args);
	}

	/**
	 * The string of key names a file beside the table, e.g. an image.
	 */

	public final URL getResource(final String name)
	{
		// Returns null for a missing file, unlike getUrl, which throws.
		return this.getClass().getResource(name);
	}

	public final URL getUrl(final String name)
	{
		return findUrl(this.getClass(), name);
	}

	public final Image getImage(final String name)
	{
		return loadImage(name, this.getClass());
	}

	public final Image loadImage(final String name)
	{
		return getImage(name);
	}

	public final Icon getIcon(final String name)
	{
		return new ResourceIcon(this, name);
	}

	public final Icon loadIcon(final String name)
	{
		return getIcon(name);
	}

	/**
	 * Reads a shape file (a "shape" element of moveTo, lineTo, quadTo, cubicTo and close children,
	 * as GraphicsUtils.exportShapeXml writes it) into a path.
	 */
	public final java.awt.Shape readShape(final String name) throws IOException
	{
		final URL url = this.getClass().getResource(name);
		if (url == null) throw new IOException("No shape resource " + name);
		final org.w3c.dom.Document doc;
		try (InputStream in = url.openStream()) {
			doc = XmlUtils.parseXml(in);
		}
		catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Bad shape resource " + name, e);
		}
		final Element root = doc.getDocumentElement();
		final java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
		// Any windingRule other than "evenOdd", including none at all, means non-zero.
		path.setWindingRule("evenOdd".equals(root.getAttribute("windingRule")) ? java.awt.geom.Path2D.WIND_EVEN_ODD : java.awt.geom.Path2D.WIND_NON_ZERO);
		for (final Element segment : XmlUtils.findChildren(root)) {
			// The segment's points, as the point2 elements (x and y attributes) that Point2 writes.
			final double[] c = new double[6];
			int n = 0;
			for (final Element point : XmlUtils.findChildren(segment)) {
				// Only the first three points are read; more are ignored. A missing x or y reads
				// as NaN, and a missing point leaves 0.0.
				if (n < 6) {
					c[n++] = XmlUtils.loadAttributeValue(point, "x", Double.NaN);
					c[n++] = XmlUtils.loadAttributeValue(point, "y", Double.NaN);
				}
			}
			switch (segment.getTagName()) {
			case "moveTo": path.moveTo(c[0], c[1]); break;
			case "lineTo": path.lineTo(c[0], c[1]); break;
			case "quadTo": path.quadTo(c[0], c[1], c[2], c[3]); break;
			case "cubicTo": path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
			case "close": path.closePath(); break;
			// An unknown tag fails the whole shape rather than being skipped.
			default: throw new IOException("Unknown shape segment " + segment.getTagName() + " in " + name);
			}
		}
		return path;
	}

	public static String getString(final ResourceBundle bundle, final String key)
	{
		// A missing table throws the same exception type as a missing key, so callers handle one
		// case.
		if (bundle == null) throw new MissingResourceException("No string table", FLResources.class.getName(), key);
		return bundle.getString(key);
	}

	/**
	 * A menu or button label; it may carry '&' before its mnemonic letter.
	 */
	public static String getLabel(final ResourceBundle bundle, final String key)
	{
		return getString(bundle, key);
	}

	/**
	 * The integer of key (decimal, or hex with 0x), or defaultValue when the table lacks it.
	 */
	public static int getInt(final ResourceBundle bundle, final String key, final int defaultValue)
	{
		if (bundle == null || !bundle.containsKey(key)) return defaultValue;
		// Integer.decode reads "0x1F" as 31 and "010" as 8 (octal). A value that is not a number
		// throws NumberFormatException.
		return Integer.decode(bundle.getString(key).trim());
	}

	/**
	 * The URL of a file beside type; throws MissingResourceException when there is none.
	 */
	public static URL findUrl(final Class type, final String name)
	{
		final URL url = type.getResource(name);
		if (url == null) throw new MissingResourceException("No resource " + name, type.getName(), name);
		return url;
	}

	public static Image loadImage(final String name, final Class type)
	{
		final URL url = findUrl(type, name);
		try {
			return ImageIO.read(url);
		}
		catch (final IOException e) {
			// Read errors surface as MissingResourceException, like a missing file. When no reader
			// knows the format, ImageIO.read returns null, and that null is returned.
			throw new MissingResourceException("Unreadable image " + name + ": " + e.getMessage(), type.getName(), name);
		}
	}

	public static ImageIcon loadIcon(final String name, final Class type)
	{
		return new ResourceIcon(type, name);
	}
}
