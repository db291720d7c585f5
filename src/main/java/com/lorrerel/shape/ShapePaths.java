package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import unnamed.Image2;
import unnamed.ImageData;
import unnamed.InputSource2;
import unnamed.Decoder;
import unnamed.Frame2;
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

	/**
	 * Index is ignored; frame 1 is always read. Any failure is rethrown wrapped in
	 * WrappedException.
	 */
	public static Image2 parse(InputSource2 source, int index) {
		try {
			Decoder decoder = new Decoder(source);
			decoder.decode();
			Frame2 frame = decoder.getFrame(1);
			return new ImageData(frame.width, frame.height, frame.getPixels(true), decoder.getMetadata(true));
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}
}
