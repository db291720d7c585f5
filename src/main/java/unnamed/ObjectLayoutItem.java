/*
 * Layout node with no owner that carries an arbitrary data object and reports type code 7.
 */
package unnamed;

final class ObjectLayoutItem extends AbstractLayoutNode {
	private Object value;

	ObjectLayoutItem(final Object value, final Span span) {
		super(null, span);
		this.value = value;
	}

	public final Object getData() {
		return this.value;
	}

	public final byte getType() {
		return 7;
	}
}
