/*
 * Holds the fill and outline paths that each ShapeType.buildPaths returns, in public mutable
 * fields; the no-argument constructor leaves both null. The static parse helper decodes an image
 * source into an ImageData holding the frame size, pixels and metadata.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import unnamed.DecodedImage;
import unnamed.ImageData;
import unnamed.ImageInputSource;
import unnamed.Decoder;
import unnamed.ImageFrame;
import unnamed.WrappedException;

public class ShapePaths {
	public GeneralPath fill;
	public GeneralPath outline;

	public ShapePaths(GeneralPath fill, GeneralPath outline) {
		this.fill = fill;
		this.outline = outline;
	}

	public ShapePaths() {
	}

	public static DecodedImage parse(ImageInputSource source, int index) {
		try {
			Decoder decoder = new Decoder(source);
			decoder.decode();
			ImageFrame frame = decoder.getFrame(1);
			return new ImageData(frame.width, frame.height, frame.getPixels(true), decoder.getMetadata(true));
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}
}
