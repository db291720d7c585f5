package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.editor.AbstractImageEditor;
import com.lorrerel.symbol.editor.ImageEditorFactory;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import org.w3c.dom.Element;
import unnamed.Rect2;
import unnamed.XmlUtils;

/**
 * Makes symbols from raster images (PNG, JPEG, GIF, BMP): the part of the image inside a clip
 * rectangle, stored in the symbol element as PNG in Base64 and drawn scaled to unit height.
 */
public class BitmapSymbolGenerator extends SymbolGenerator {
	private ImageEditorFactory _editorFactory;

	/**
	 * Created on the first getInstance call.
	 */
	private static BitmapSymbolGenerator _instance = null;

	public static BitmapSymbolGenerator getInstance() {
		if(_instance == null) {
			_instance = new BitmapSymbolGenerator();
		}
		return _instance;
	}

	public final void setEditorFactory(ImageEditorFactory factory) {
		_editorFactory = factory;
	}

	/**
	 * Like the SVG generator, it makes symbols only from imported images and has no built-in ones
	 * to list (SymbolMenu lists only the dingbat, writing and flowchart generators).
	 */
	public final Iterable getSymbols() {
		return null;
	}

	/**
	 * Any exception leaves the layer list as it was, so the symbol draws no image.
	 */
	public final void addLayers(Symbol symbol, List layers) {
		try {
			Element symbolElement = (Element)symbol.getElement();
			if (symbolElement == null) return;
			Element dataElement = XmlUtils.findChild(symbolElement, "data");
			if (dataElement == null) return;
			// The MIME decoder skips the line breaks the MIME encoder put into the stored text.
			// ImageIO.read gives null when no reader knows the data.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(dataElement.getTextContent().trim())));
			if (image == null) return;

			// The stored clip is cut to the image, so drawing never reads outside it; an empty
			// overlap adds no layer.
			Rectangle clipRect = new Rectangle(image.getWidth(), image.getHeight());
			Rectangle storedClip = SVGSymbolGenerator.loadClip(symbolElement);
			if (storedClip != null) clipRect = clipRect.intersection(storedClip);
			if (clipRect.isEmpty()) return;
			layers.add(new BitmapSymbolLayer(symbol, image, clipRect, true));
			symbol.setIconColor(ColorRGB.TRANSPARENT);
		}
		catch(Exception e) {
			return;
		}
	}

	public final Symbol fromSource(Object source, Object anchor) {
		try {
			BufferedImage image = toBufferedImage(source);
			if (image == null) return null;
			// A Rectangle anchor is taken as the clip; any other anchor becomes the editor's
			// source.
			if (anchor instanceof Rectangle) return buildSymbol(image, null, (Rectangle)anchor);
			return buildSymbol(image, anchor, null);
		}
		catch(Exception e) {
			return null;
		}
	}

	public final Symbol fromFile(String path, Object anchor) {
		try {
			// Files that ImageIO does not read as an image give null, so other generators get them.
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) return null;
			if (anchor instanceof Rectangle) return buildSymbol(image, null, (Rectangle)anchor);
			return buildSymbol(image, anchor, null);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null for anything but an Image or ImageIcon, and for an image whose size cannot be known.
	 */
	private static BufferedImage toBufferedImage(Object source) {
		Image image;
		if (source instanceof ImageIcon) {
			image = ((ImageIcon) source).getImage();
		} else if (source instanceof Image) {
			image = (Image) source;
		} else {
			return null;
		}
		if (image instanceof BufferedImage) return (BufferedImage) image;
		// An ImageIcon waits until its image is loaded, so the size is known.
		ImageIcon icon = new ImageIcon(image);
		if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) return null;
		// ARGB keeps any transparency of the source image.
		BufferedImage copy = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * Wraps the image into a new Symbol whose element holds the PNG data plus the clip rectangle;
	 * the clip is the given one, the one chosen in the editor, or the whole image. Returns null
	 * when the editor is cancelled or on any failure.
	 */
	private Symbol buildSymbol(BufferedImage image, Object editorSource, Rectangle rectClip) throws Exception {
		Rectangle clipRect = rectClip;
		// The editor runs only when no clip was given, an editor source exists and a factory is
		// set.
		if (clipRect == null && editorSource != null && _editorFactory != null) {
			Symbol tempSymbol = new Symbol(this, "temp");
			tempSymbol.setIconColor(ColorRGB.TRANSPARENT);
			List layers = new ArrayList();
			// The editor shows the image at its own pixel size, so its selection comes back in pixels.
			layers.add(new BitmapSymbolLayer(tempSymbol, image, new Rectangle(image.getWidth(), image.getHeight()), false));
			AbstractImageEditor editor = _editorFactory.createEditor(editorSource, new PaintableSymbolLayers(layers));
			clipRect = editor.getBounds();
			// No bounds from the editor means no symbol at all.
			if (clipRect == null) return null;
		}
		if (clipRect == null) {
			clipRect = new Rectangle(image.getWidth(), image.getHeight());
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The whole image is stored, not the clipped part; the clip is stored beside it and
		// applied when drawing.
		ImageIO.write(image, "png", png);

		return SVGSymbolGenerator.newSymbol(this, Base64.getMimeEncoder().encodeToString(png.toByteArray()), clipRect);
	}

	/**
	 * Draws the clipped part of an image with its top left at the origin, scaled to a height of 1
	 * for a symbol, or at its pixel size for the editor.
	 */
	static class BitmapSymbolLayer extends SymbolLayer {
		private final BufferedImage image;
		private final Rectangle clipRect;
		private final double scale;

		BitmapSymbolLayer(Symbol theSymbol, BufferedImage image, Rectangle clipRect, boolean unitHeight) {
			super(theSymbol, SymbolLayer.Color.FILL);
			this.image = image;
			this.clipRect = clipRect;
			// For unit height, a clip 200 pixels high gives scale 0.005, so the drawn part is 1
			// high and width/height wide.
			this.scale = unitHeight ? 1.0 / clipRect.height : 1.0;
		}

		protected final void paintContent(Graphics2D g) {
			// The transform is saved and restored so the scale does not carry over to later
			// drawing.
			AffineTransform savedTransform = g.getTransform();
			g.scale(scale, scale);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Copies the clip rectangle of the image into a rectangle of the same size at the
			// origin.
			g.drawImage(image, 0, 0, clipRect.width, clipRect.height,
					clipRect.x, clipRect.y, clipRect.x + clipRect.width, clipRect.y + clipRect.height, null);
			g.setTransform(savedTransform);
		}

		protected final Rect2 getContentBounds() {
			// These bounds match what paintContent draws: the clip size times the scale.
			return new Rect2(0, 0, clipRect.width * scale, clipRect.height * scale, (byte) 0);
		}
	}
}
