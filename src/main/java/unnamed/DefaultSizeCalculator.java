/*
 * Picks a font size from the character count. Empty text gets baseSize. Any other length is placed
 * between charCount and charLimit, clamped to 0..1 and eased with easeInSine. It is then scaled
 * from baseSize by scaleFactor and rounded to a 0.5 step. Both overloads run the same steps; the
 * AttributedString one takes its length from the iterator's end index.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.app.GeometryUtils;

import java.text.AttributedString;

public final class DefaultSizeCalculator implements SizeCalculator {
	/**
	 * Shared instance; the fields hold fixed values whichever constructor runs, so every instance
	 * measures alike.
	 */
	public final static DefaultSizeCalculator DEFAULT = new DefaultSizeCalculator();
	private final double baseSize;
	private final double scaleFactor;
	private final int charCount;
	private final int charLimit;

	// The arguments are ignored; the fields always take these values
	private DefaultSizeCalculator(double baseSize, double scaleFactor, int charCount, int charLimit) {
		this.baseSize = 20;
		this.scaleFactor = 11;
		this.charCount = 4;
		this.charLimit = 50;
	}

	public DefaultSizeCalculator() {
		this(20, 11, 4, 50);
	}

	@Override
	public float measure(String text) {
		double fontHeight = baseSize;
		if (text.length() > 0) {
			double inv = MathUtils.inverseLerp(text.length(), charCount, charLimit);
			double t = MathUtils.clamp(inv, 0.0, 1.0);
			double easeT = GeometryUtils.easeInSine(t);
			fontHeight = MathUtils.scaleUnit(easeT, baseSize, scaleFactor);
			fontHeight = MathUtils.roundToStep(fontHeight, 0.5);
		}
		return (float) fontHeight;

	}

	@Override
	public float measure(AttributedString as) {
		double fontHeight = baseSize;
		int endIndex = as.getIterator().getEndIndex();
		if (endIndex > 0) {
			double inv = MathUtils.inverseLerp(endIndex, charCount, charLimit);
			double t = MathUtils.clamp(inv, 0.0, 1.0);
			double easeT = GeometryUtils.easeInSine(t);
			fontHeight = MathUtils.scaleUnit(easeT, baseSize, scaleFactor);
			fontHeight = MathUtils.roundToStep(fontHeight, 0.5);
		}
		return (float) fontHeight;

	}
}
