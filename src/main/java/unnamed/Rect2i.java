package unnamed;

import java.awt.Rectangle;
import java.util.Objects;

/**
An immutable value type representing a rectangle with pixel precision.
<p>
Instances of this type have equality by value.
<p>
@see Rect2
 */
public final class Rect2i {

	/**
	 * Instances of this type have equality by value through equals, which compares origin and
	 * size.
	 */
	public final Point2i origin;

	public final Vector2i size;

	public Rect2i(Point2i origin, Vector2i size) {
		this.origin = origin;
		this.size = size;
	}

	/**
	 * The byte only tells this public overload apart from the private edge constructor. Its value
	 * is ignored.
	 */
	public Rect2i(int x, int y, int width, int height, byte ignored) {
		this.origin = new Point2i(x, y);
		this.size = new Vector2i(width, height);
	}

	/**
	 * This overload takes edges: width = right - left and height = bottom - top. It is private so
	 * callers cannot confuse it with the x, y, width, height form.
	 */
	private Rect2i(int left, int top, int right, int bottom) {
		this.origin = new Point2i(left, top);
		this.size = new Vector2i(right - left, bottom - top);
	}

	/**
	 * The corners may be given in any order, and the size is never negative.
	 */
	public Rect2i(Point2i origin1, Point2i origin2) {
		assert origin1 != null;
		assert origin2 != null;
		int minX = Math.min(origin1.x, origin2.x);
		int minY = Math.min(origin1.y, origin2.y);
		int maxX = Math.max(origin1.x, origin2.x);
		int maxY = Math.max(origin1.y, origin2.y);
		this.origin = new Point2i(minX, minY);
		this.size = new Vector2i(maxX - minX, maxY - minY);
	}

	public Rect2i(Rectangle r) {
		this.origin = new Point2i(r.x, r.y);
		this.size = new Vector2i(r.width, r.height);
	}

	public final Rectangle toRectangle() {
		return new Rectangle(this.origin.x, this.origin.y, this.size.width, this.size.height);
	}

	public final Rect2 toRect2() {
		return new Rect2(this.origin.toPoint2(), this.size.toVector2D());
	}

	// ACCESSOR METHODS

	public final int getX() {
		return this.origin.x;
	}

	public final int getMaxX() {
		return this.origin.x + this.size.width;
	}

	public final int getY() {
		return this.origin.y;
	}

	public final int getMaxY() {
		return this.origin.y + this.size.height;
	}

	public final int getWidth() {
		return this.size.width;
	}

	public final int getHeight() {
		return this.size.height;
	}

	// WITHER METHODS

	public final Rect2i withSize(Vector2i value) {
		return new Rect2i(this.origin, value);
	}

	// METHODS

	public final Rect2i scaled(int factor) {
		return new Rect2i(this.origin, this.size.withWidth(factor));
	}

	/**
	 * Keeps the origin and grows the size on each axis to at least the given size.
	 */
	public final Rect2i growBy(Vector2i minSize) {
		return new Rect2i(this.origin, this.size.max(minSize));
	}

	/**
	 * The same rectangle with a size that is never negative: a negative width or height moves the
	 * origin to the other edge.
	 */
	public final Rect2i normalized() {
		return new Rect2i(this.origin, new Point2i(getMaxX(), getMaxY()));
	}

	public final boolean isEmpty() {
		// Unlike Rect2.isEmpty, a negative size also counts as empty here.
		return this.size.width <= 0 || this.size.height <= 0;
	}

	// STANDARD OVERRIDES

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Rect2i)) {
			return false;
		}
		final Rect2i other = (Rect2i) obj;
		return this.origin.equals(other.origin) && this.size.equals(other.size);
	}

	@Override
	public final int hashCode() {
		return Objects.hash(this.origin.x, this.origin.y, this.size.width, this.size.height);
	}

	@Override
	public final String toString() {
		return "Rect2i(" + this.origin + ", " + this.size + ")";
	}

	/**
	 * Insets each side by amount: a negative amount moves each side out by the full amount (as all
	 * callers use it, pad(-2) grows the rectangle by 2 on each side).
	 */
	public final Rect2i pad(int amount) {
		return shrink(amount, amount);
	}

	public final Rect2i boundingUnion(Rect2i r) {
		int left = Math.min(origin.x, r.origin.x);
		int top = Math.min(origin.y, r.origin.y);
		int right = Math.max(getMaxX(), r.getMaxX());
		int bottom = Math.max(getMaxY(), r.getMaxY());
		return new Rect2i(left, top, right, bottom);
	}

	/**
	 * An empty operand is ignored. When both are empty, the result is EMPTY.
	 */
	public final Rect2i union(Rect2i r) {
		if (r.isEmpty()) {
			if (isEmpty()) {
				return Rect2i.EMPTY;
			} else {
				return this;
			}
		} else if (isEmpty()) {
			return r;
		} else {
			return boundingUnion(r);
		}
	}

	private static int clampHalf(int heightOrWidth, int heightOrWidthAdjustment) {
		// Integer division truncates, so a width of 5 allows an inset of at most 2.
		int halfHeightOrWidth = heightOrWidth / 2;
		if (heightOrWidthAdjustment > halfHeightOrWidth) {
			heightOrWidthAdjustment = halfHeightOrWidth;
		}
		return heightOrWidthAdjustment;
	}

	public final Rect2i shrink(int toInsetX, int toInsetY) {
		int insetWidth = clampHalf(this.size.width, toInsetX);
		int insetHeight = clampHalf(this.size.height, toInsetY);
		return new Rect2i(this.origin.x + insetWidth, this.origin.y + insetHeight, getMaxX() - insetWidth, getMaxY() - insetHeight);
	}

	public static final Rect2i EMPTY = new Rect2i(Point2i.ZERO, Vector2i.ZERO);
}
