/*
 * Turns SVG markup into symbols and later rebuilds a symbol's layers from its stored XML.
 * fromSource and fromFile parse the markup. buildSymbol then measures it through a throwaway,
 * non-sensitive SVGSymbolLayer to choose a clip rectangle. newSymbol writes the SVG text as CDATA,
 * plus a clip element, into a fresh symbol element. addLayers reads that element back through
 * loadClip and the data child, and adds one height-normalized SVGSymbolLayer. The single instance
 * from getInstance holds the editor factory, so setEditorFactory affects every later build, and
 * failures in these steps are caught and give null or no layer instead of an exception.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.editor.AbstractImageEditor;
import com.lorrerel.symbol.editor.ImageEditorFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.CanvasGraphicsNode;
import org.apache.batik.gvt.GVTTreeWalker;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

import unnamed.Rect2;
import unnamed.Vector2D;
import unnamed.XmlUtils;

public class SVGSymbolGenerator extends SymbolGenerator {
	/**
	 * Optional; when null, buildSymbol derives the clip from the SVG's own bounds unless a
	 * Rectangle anchor was given.
	 */
	private ImageEditorFactory _editorFactory;
	
	private static SVGSymbolGenerator _instance = null;
	
	/**
	 * Lazily creates the shared instance; Symbol.fromElement reaches it reflectively by this
	 * method name, so the name and the empty parameter list must stay as they are.
	 */
	public static SVGSymbolGenerator getInstance() {
		if(_instance == null) {
			_instance = new SVGSymbolGenerator();
		}
		return _instance;
	}

	public final void setEditorFactory(ImageEditorFactory factory) {
		_editorFactory = factory;
	}
	
	public final Iterable getSymbols() {
		return null;
	}
	
	public final void addLayers(Symbol symbol, List layers) {
		try {
			Element symbolElement = (Element)symbol.getElement();
			// A symbol without an element, such as one just returned by Symbol.fromElement, gets
			// no SVG layer.
			if (symbolElement == null) return;
			
			Rectangle clipRect = loadClip(symbolElement);
			
			Element dataElement;
			Element svgElement = XmlUtils.findChild(symbolElement, "svg");
			if (svgElement != null) {
				// move inline svg content into a CDATA data element
				Document document = symbolElement.getOwnerDocument();
				dataElement = XmlUtils.createElement(document, "data");
				CDATASection section = document.createCDATASection(XmlUtils.serializeElement(svgElement)); 
				dataElement.appendChild(section);
				// The svg child is serialized before it is removed; afterwards the element holds
				// only the data child, so a second call takes the findChild branch.
				symbolElement.appendChild(dataElement);
				symbolElement.removeChild(svgElement);
			}
			else {
				dataElement = XmlUtils.findChild(symbolElement, "data");
			}

			if (dataElement != null) {
				String svg = dataElement.getTextContent();
				// Sensitive layer, so it is drawn scaled to height 1, the same unit size as the
				// default shapes in SymbolGenerator.
				SymbolLayer layer = new SVGSymbolLayer(symbol, svg, true, clipRect);
				layers.add(layer);
				// The icon color becomes transparent only when a layer was actually added.
				symbol.setIconColor(ColorRGB.TRANSPARENT);
			}
		}
		catch(Exception e) {
			// Any parse or DOM failure leaves the layer list unchanged.
			return;
		}
	}
	
	public final Symbol fromSource(Object source, Object anchor) {
		try {
			// Raster images are not handled here; anything else is parsed from its toString text,
			// so a null source ends in the catch and yields null.
			if (source instanceof Image || source instanceof ImageIcon) return null;
			
			Document doc = XmlUtils.parseXml(source.toString());
			if (doc == null) return null;
			
			// A Rectangle anchor is the clip itself; any other anchor is passed to buildSymbol as
			// the image for the editor.
			if (anchor instanceof Rectangle) return buildSymbol(doc, null, (Rectangle)anchor);
			return buildSymbol(doc, anchor, null);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public final Symbol fromFile(String path, Object anchor) {
		try {
			// Same anchor handling as fromSource, with the markup read from the file at path.
			Document doc = XmlUtils.parseXml(new BufferedInputStream(new FileInputStream(path)));
			if (doc == null) return null;
			
			if (anchor instanceof Rectangle) return buildSymbol(doc, null, (Rectangle)anchor);
			return buildSymbol(doc, anchor, null);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	private Symbol buildSymbol(Document doc, Object image, Rectangle rectClip) {
		try {
			Element svg = doc.getDocumentElement();
			// Only documents whose root tag is svg are accepted.
			if (!svg.getTagName().equals("svg")) return null;
			String svgData = XmlUtils.serializeElement(svg);

			// Throwaway symbol used only to measure the SVG; it is not part of the result.
			Symbol tempSymbol = new Symbol(this, "temp");
			tempSymbol.setIconColor(ColorRGB.TRANSPARENT);
	
			List layers = new ArrayList();
			Rect2 bounds = null;

			// Not sensitive, so bounds stay in SVG units at scale 1, and the layer's offset equals
			// the content origin.
			layers.add(new SVGSymbolLayer(tempSymbol, svgData, false, null));
			PaintableSymbolLayers paintableLayers = new PaintableSymbolLayers(layers);
			
			Rectangle clipRect = rectClip;
			if(_editorFactory != null) {
				if(clipRect == null) {
					if(image != null) {
						// Editor bounds replace the measured size; a null result aborts the build.
						AbstractImageEditor editor = _editorFactory.createEditor(image, paintableLayers);
						clipRect = editor.getBounds();
						if(clipRect == null) return null;
						SVGSymbolLayer adjustedLayer = (SVGSymbolLayer)layers.get(0);
						Vector2D offset = adjustedLayer.getOffset();
						// Shifted by the content origin so the clip lies in the SVG's own
						// coordinates, as in the branches below.
						clipRect.translate((int)offset.dx, (int)offset.dy);
					}
					else {
						bounds = paintableLayers.getBounds();
						// Example: content at (5,8) sized 20 x 10 gives layer bounds 0,0,20,10, so
						// the clip starts as (0,0,20,10) and becomes (5,8,20,10) after the shift;
						// the int casts truncate fractional sizes.
						clipRect = new Rectangle((int)bounds.getWidthValue(), (int)bounds.getHeightValue());
						SVGSymbolLayer adjustedLayer = (SVGSymbolLayer)layers.get(0);
						Vector2D offset = adjustedLayer.getOffset();
						clipRect.translate((int)offset.dx, (int)offset.dy);
					}
				}
			}
			else {
				if(clipRect == null) {
					bounds = paintableLayers.getBounds();
					clipRect = new Rectangle((int)bounds.getWidthValue(), (int)bounds.getHeightValue());
					SVGSymbolLayer adjustedLayer = (SVGSymbolLayer)layers.get(0);
					Vector2D offset = adjustedLayer.getOffset();
					clipRect.translate((int)offset.dx, (int)offset.dy);
				}
			}
			
			// The stored symbol keeps the full SVG text plus this clip, and addLayers reads both
			// back later.
			return newSymbol(this, svgData, clipRect);
		}
		catch(Exception e) {
			return null;
		}
	}

	/**
	 * The clip rectangle stored in a symbol element, or null when it has none. A missing clip
	 * attribute defaults to origin 0 and width or height Integer.MAX_VALUE, which leaves that side
	 * of the clip open.
	 */
	static Rectangle loadClip(Element symbolElement) {
		Element clipElement = XmlUtils.findChild(symbolElement, "clip");
		if (clipElement == null) return null;
		int x =		XmlUtils.loadAttributeValue(clipElement, "x", 0);
		int y = 	XmlUtils.loadAttributeValue(clipElement, "y", 0);
		int width = XmlUtils.loadAttributeValue(clipElement, "width", Integer.MAX_VALUE);
		int height =XmlUtils.loadAttributeValue(clipElement, "height", Integer.MAX_VALUE);
		return new Rectangle(x, y, width, height);
	}

	/**
	 * A new symbol of the generator, with a random id, whose element holds the data as CDATA plus
	 * the clip rectangle.
	 */
	static Symbol newSymbol(SymbolGenerator generator, String data, Rectangle clipRect) throws Exception {
		Symbol symbol = new Symbol(generator, UUID.randomUUID().toString());
		
		Document symbolDoc = XmlUtils.createDocument("symbol");
		Element symbolRoot = XmlUtils.createElement(symbolDoc, "symbol");
		// Same attribute names as Symbol.toElement, so Symbol.fromElement can resolve this
		// generator through getInstance.
		symbolRoot.setAttribute("idCode", symbol.getId());
		symbolRoot.setAttribute("generator", generator.getClass().getName());
		Element dataElement = XmlUtils.createElement(symbolDoc, "data");
		CDATASection section = symbolDoc.createCDATASection(data);
		dataElement.appendChild(section);
		symbolRoot.appendChild(dataElement);
		Element clipElement = XmlUtils.createElement(symbolDoc, "clip");
		// Written under the attribute names that loadClip reads back.
		XmlUtils.setAttribute(clipElement, "x", clipRect.x);
		XmlUtils.setAttribute(clipElement, "y", clipRect.y);
		XmlUtils.setAttribute(clipElement, "width", clipRect.width);
		XmlUtils.setAttribute(clipElement, "height", clipRect.height);
		symbolRoot.appendChild(clipElement);
		symbol.setElement(symbolRoot);
		return symbol;
	}

	/**
	 * Renders one SVG document with Batik. The constructor computes a scale and an offset that
	 * move the clip or content origin to 0,0, so its bounds always start there, and paintContent
	 * applies both before painting.
	 */
	static class SVGSymbolLayer extends SymbolLayer {
		private GraphicsNode graphicsNode;
		private Rect2 bounds;
		private double scale;
		private double offsetX;
		private double offsetY;
		private Rectangle clipRect;

		public SVGSymbolLayer(Symbol theSymbol, String svgData, boolean sensitive, Rectangle rectClip) {
			super(theSymbol, SymbolLayer.Color.FILL);
			
			try {
				SVGDocument document = null;
				String parserName = XMLResourceDescriptor.getXMLParserClassName();
		       	SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parserName);
		       	document = (SVGDocument)factory.createDocument("http://symbols.example", new StringReader(svgData));

		       	UserAgentAdapter adapter = new UserAgentAdapter();
		       	BridgeContext rctx = new BridgeContext(adapter);
		       	GVTBuilder b = new GVTBuilder();
				// Builds the painted node tree; any failure here or below is caught and leaves a
				// layer that paints nothing and has empty bounds.
				graphicsNode = b.build(rctx, document);
				
				List renderers = graphicsNode.getRoot().getChildren();
				// The root's first child is taken as the canvas node whose bounds measure the
				// drawing.
				CanvasGraphicsNode renderer = (CanvasGraphicsNode) renderers.get(0);
				
				clipRect = rectClip;
				if(clipRect != null) {
					double width = rectClip.getWidth();
					double height = rectClip.getHeight();
					if(sensitive) {
						// Dividing by the height makes the height 1: a 64 x 32 clip gives bounds 2
						// x 1 and scale 1/32.
						this.bounds = new Rect2(0, 0, width / height, height / height, (byte) 0);
						this.scale = 1.0 / height;
					}
					else {
						this.bounds = new Rect2(0, 0, width, height, (byte) 0);
						this.scale = 1.0;
					}
					
					// Negating the clip origin moves that corner to 0,0 once paintContent
					// translates.
					offsetX = -rectClip.getX();
					offsetY = -rectClip.getY();				
				}
				else {
					// Without a clip, sensitive layers measure the canvas node's sensitive bounds
					// and others its plain bounds.
					Rectangle2D rect = sensitive ? renderer.getSensitiveBounds() : renderer.getBounds();
					double width = rect.getWidth();
					double height = rect.getHeight();
					if(sensitive) {
						this.bounds = new Rect2(0, 0, width / height, height / height, (byte) 0);
						this.scale = 1.0 / height;
					}
					else {
						this.bounds = new Rect2(0, 0, width, height, (byte) 0);
						this.scale = 1.0;
					}
					
					offsetX = -rect.getX();
					offsetY = -rect.getY();				
				}
				
				GVTTreeWalker walker = new GVTTreeWalker(graphicsNode);
				GraphicsNode node;
				
				// Clears the clip on every node in the tree, so only clipRect, if set, limits
				// painting.
				while((node = walker.nextGraphicsNode()) != null) {
					node.setClip(null);
				}
			}
			catch(Exception e) {
				graphicsNode = null;
				bounds = Rect2.EMPTY;
			}
		}
		
		public final Vector2D getOffset() {
			// Gives back the clip or content origin in SVG coordinates.
			return new Vector2D(-offsetX, -offsetY);
		}

		protected final void paintContent(Graphics2D g) {
			if(graphicsNode == null) return;

			AffineTransform savedTransform = g.getTransform();
			Shape savedClip = null;
			// Scale comes before translate, so offsets are in unscaled SVG units: with scale 1/32
			// and offset -5, content at x 5 lands at 0.
			g.scale(scale, scale);
			g.translate(offsetX, offsetY);
			
			if(clipRect != null) {
				// The clip is set after the translate, so clipRect is read in the SVG's own
				// coordinates, where the clip was measured.
				savedClip = g.getClip();
				g.clipRect((int)clipRect.getMinX(), (int)clipRect.getMinY(), (int)clipRect.getWidth(), (int)clipRect.getHeight());
			}
			
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING, "Printing");
			graphicsNode.paint(g);
			
			if(clipRect != null) {
				// Restores the caller's clip, which may be null.
				g.setClip(savedClip);
			}
			
			// Restoring the saved transform also undoes the scale and translate above.
			g.setTransform(savedTransform);
		}
		
		protected final Rect2 getContentBounds() {
			return bounds;
		}
	}

}
