/*
 * Image that keeps one Graphics2D for drawing onto itself, plus its size and a region, and can
 * return that graphics to a default state while clearing every pixel. Construction creates the
 * graphics first and records its rendering hints. getGraphics and createGraphics replace the
 * stored context, getGraphics2D creates one only when none exists, and reset reuses whichever one
 * is stored.
 */
package com.lorrerel.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import unnamed.Vector2i;

public final class ImageCanvas extends BufferedImage {
	private final static Paint blackPaint = Color.BLACK;
	private final static Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private final static Stroke defaultStroke = new BasicStroke();
	private final static AffineTransform identityTransform = new AffineTransform();
	private final static Composite srcOverComposite = AlphaComposite.SrcOver;
	private final static Color transparentColor = new Color(0, 0, 0, 0);
	private final static Composite clearComposite = AlphaComposite.Clear;

	/**
	 * Most recent context; getGraphics2D hands back this same object, so settings made by callers
	 * persist until reset runs or a new context replaces it.
	 */
	private Graphics2D graphics;
	private Vector2i region;
	private Vector2i size;
	private RenderingHints renderingHints;

	public ImageCanvas(
		int regionWidth,
		int regionHeight,
		int type) {
		super(regionWidth, regionHeight, BufferedImage.TYPE_4BYTE_ABGR);
		initialize(new Vector2i(regionWidth, regionHeight));
	}

	public ImageCanvas(
		Vector2i canvasSize,
		int type) {
		super(canvasSize.width, canvasSize.height, type);
		initialize(canvasSize);
	}

	private void initialize(Vector2i canvasSize) {
		renderingHints = getGraphics2D().getRenderingHints();
		setSize(canvasSize);
		// Region starts as the same vector object as size.
		setRegion(size);
	}

	public final Vector2i getSize() {
		return size;
	}

	public final Vector2i getRegion() {
		return region;
	}

	final void setRegion(Vector2i v) {
		region = v;
	}

	private void setSize(Vector2i v) {
		size = v;

		getData().getNumBands();
	}

	@Override
	public final Graphics getGraphics() {
		graphics = (Graphics2D) super.getGraphics();
		return graphics;
	}

	@Override
	public final Graphics2D createGraphics() {
		graphics = super.createGraphics();
		return graphics;
	}

	public final Graphics2D getGraphics2D() {
		if (graphics == null) {
			createGraphics();
		}
		return graphics;
	}

	/**
	 * The Clear composite with transparent paint zeroes every pixel inside the full-size clip,
	 * then black paint and SrcOver are restored for normal drawing. The clip is reset first so a
	 * leftover clip cannot limit the wipe.
	 */
	public final void reset() {
		Graphics2D g = getGraphics2D();
		g.setRenderingHints(renderingHints);
		g.setFont(defaultFont);
		g.setStroke(defaultStroke);
		g.setTransform(identityTransform);
		g.setClip(0, 0, size.width, size.height);
		g.setPaint(transparentColor);
		g.setComposite(clearComposite);
		g.fillRect(0, 0, size.width, size.height);
		g.setPaint(blackPaint);
		g.setComposite(srcOverComposite);
	}
}
