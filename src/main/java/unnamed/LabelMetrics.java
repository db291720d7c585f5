/*
 * Size calculator for wrapping a label's text; for every string, plain or attributed, it reports
 * the label style's size.
 */
package unnamed;

import java.text.AttributedString;

final class LabelMetrics implements SizeCalculator {
	private NodeLabel owner;

	LabelMetrics(final NodeLabel label) {
		owner = label;
	}

	@Override
	public final float measure(final String text) {
		return owner.style.size;
	}

	@Override
	public final float measure(final AttributedString text) {
		return owner.style.size;
	}
}
