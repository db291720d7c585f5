/*
 * Enumerates the six layout directions. Each carries a resource key, a display label looked up
 * from GraphRes when the enum loads, the resource keys of its start and end sides, and a forward
 * flag. The four axis directions are forward; the inner/outer pair is not. GraphLayout keys its
 * bounds providers by these constants.
 */
package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.UncheckedException;
import com.lorrerel.graph.GraphRes;

public enum Orientation implements NamedItem {
	LEFT_TO_RIGHT("Orientation.leftToRight", "Side.left", "Side.right", true),
	RIGHT_TO_LEFT("Orientation.rightToLeft", "Side.right", "Side.left", true),
	BOTTOM_TO_TOP("Orientation.bottomToTop", "Side.bottom", "Side.top", true),
	TOP_TO_BOTTOM("Orientation.topToBottom", "Side.top", "Side.bottom", true),
	INNER_TO_OUTER("Orientation.innerToOuter", "Side.inner", "Side.outer", false),
	OUTER_TO_INNER("Orientation.outerToInner", "Side.outer", "Side.inner", false);

	private final String label;
	private final String key;
	private final String startSide;
	private final String endSide;
	/**
	 * Stored boxed and unboxed again by isForward; the constructor always receives a primitive, so
	 * the field is never null.
	 */
	private final Boolean forward;

	Orientation(String key, String startSide, String endSide, boolean forward) {
		this.label = GraphRes.instance.getString(key);
		this.key = key;
		this.startSide = startSide;
		this.endSide = endSide;
		this.forward = forward;
	}

	@Override
	public final String toString() {
		return label;
	}

	public final String getKey() {
		return key;
	}

	@Override
	public final String getName() {
		return key;
	}

	public final String getStartSide() {
		return startSide;
	}

	public final String getEndSide() {
		return endSide;
	}

	public final boolean isForward() {
		return forward;
	}

	/**
	 * Inverse of getKey: compares the key against each constant's key in turn. An unknown key
	 * throws UncheckedException, and a null key throws NullPointerException from the equals call.
	 */
	public static Orientation fromKey(String key) {
		if (key.equals(LEFT_TO_RIGHT.key)) return LEFT_TO_RIGHT;
		else if (key.equals(RIGHT_TO_LEFT.key)) return RIGHT_TO_LEFT;
		else if (key.equals(BOTTOM_TO_TOP.key)) return BOTTOM_TO_TOP;
		else if (key.equals(TOP_TO_BOTTOM.key)) return TOP_TO_BOTTOM;
		else if (key.equals(INNER_TO_OUTER.key)) return INNER_TO_OUTER;
		else if (key.equals(OUTER_TO_INNER.key)) return OUTER_TO_INNER;
		throw new UncheckedException("Unknown orientation: " + key);
	}
}
