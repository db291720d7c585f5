package unnamed;

final class ObjectLayoutItem extends LayoutItem {
	private Object value;

	ObjectLayoutItem(final Object value, final Span span) {
		super(null, null);
		this.value = value;
	}

	public final Object getValue() {
		return this.value;
	}

	/**
	 * Kind 7 sets this item apart from other layout items.
	 */
	public final byte getKind() {
		return 7;
	}
}
