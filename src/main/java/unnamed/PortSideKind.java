package unnamed;

/**
 * Byte-valued side kinds; only NEGATIVE, ZERO and POSITIVE are kept as constants.
 */
public final class PortSideKind {
	public static final PortSideKind NEGATIVE;
	static final PortSideKind ZERO;
	static final PortSideKind POSITIVE;
	final byte value;

	static {
		NEGATIVE = new PortSideKind((byte) (-1));
		ZERO = new PortSideKind((byte) 0);
		POSITIVE = new PortSideKind((byte) 1);
		// These instances are built but not stored.
		new PortSideKind((byte) 4);
		new PortSideKind((byte) 6);
		new PortSideKind((byte) 5);
	}

	private PortSideKind(final byte value) {
		super();
		this.value = value;
	}

	public final byte getValue() {
		return this.value;
	}
}
