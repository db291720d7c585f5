/*
 * Immutable rectangle stored as an origin point and a size vector, with constructors from
 * coordinates, edges, two corners and AWT rectangles, plus conversions back to AWT and to Rect2i.
 * Its methods return a new rectangle or the same one, never changing this one. Many builders go
 * through the four-double constructor, which takes left, top, right and bottom edges and derives
 * the size from them. GraphLayout uses align and translate to move laid-out graphs into target
 * bounds. EMPTY, a zero-size rectangle at Point2.ZERO, is what union and roundOut return for empty
 * input.
 */
package unnamed;

import com.lorrerel.MathUtils;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
An immutable value type representing a rectangle in 2 dimensional space.
<p>
Instances of this type have equality by value.
<p>
@see Insets2D
@see Point2
@see Vector2D
 */
public final class Rect2 {

	public final Point2 origin;
	public final Vector2D size;

	// METHOD CONSTRUCTORS

	public Rect2(Point2 origin, Vector2D size) {
		this.origin = origin;
		this.size = size;
	}

	/**
	 * The byte argument is not read; it only keeps this x, y, width, height signature apart from
	 * the four-double edge constructor below.
	 */
	public Rect2(double x, double y, double width, double height, byte ignoreThisIsTemporary) {
		origin = new Point2(x, y);
		size = new Vector2D(width, height);
	}

	/**
	 * Takes edges, not a size: right - left and bottom - top become the size, so a right edge left
	 * of the left edge gives a negative width.
	 */
	public Rect2(double left, double top, double right, double bottom) {
		origin = new Point2(left, top);
		size = new Vector2D(right - left, bottom - top);
	}

	public Rect2(Point2 origin1, Point2 origin2) {
		// Any two opposite corners give the same rectangle: (5,1) and (2,4) become origin (2,1)
		// and size (3,3).
		double left = Math.min(origin1.x, origin2.x);
		double right = Math.max(origin1.x, origin2.x);
		double top = Math.min(origin1.y, origin2.y);
		double bottom = Math.max(origin1.y, origin2.y);
		origin = new Point2(left, top);
		size = new Vector2D(right - left, bottom - top);
	}

	public Rect2(double x, double y, Vector2D size) {
		this(new Point2(x, y), size);
	}

	public Rect2(Rectangle r) {
		origin = new Point2(r.x, r.y);
		size = new Vector2D(r.width, r.height);
	}

	public Rect2(Rectangle2D r) {
		// Only the Double, Float and Rectangle subclasses of Rectangle2D are read through their
		// fields; any other subclass throws RuntimeException.
		if (r instanceof Rectangle2D.Double) {
			Rectangle2D.Double rd = (Rectangle2D.Double) r;
			origin = new Point2(rd.x, rd.y);
			size = new Vector2D(rd.width, rd.height);
		} else if (r instanceof Rectangle2D.Float) {
			Rectangle2D.Float rf = (Rectangle2D.Float) r;
			origin = new Point2(rf.x, rf.y);
			size = new Vector2D(rf.width, rf.height);
		} else if (r instanceof Rectangle) {
			Rectangle rr = (Rectangle) r;
			origin = new Point2(rr.x, rr.y);
			size = new Vector2D(rr.width, rr.height);
		} else {
			throw new RuntimeException("Unknown subclass of Rectangle2D");
		}
	}

	// CONVERSION

	public final Rectangle2D.Double toRectangle2D() {
		return new Rectangle2D.Double(origin.x, origin.y, size.dx, size.dy);
	}

	public final Rectangle toRectangle() {
		// The int casts truncate toward zero, so an origin of -1.5 becomes -1 and a width of 2.7
		// becomes 2; use roundOut first if the whole area must be covered.
		return new Rectangle((int) origin.x, (int) origin.y, (int) size.dx, (int) size.dy);
	}

	public final Rect2i toRect2i() {
		return new Rect2i(origin.toIntPoint(), size.toVector2i());
	}

	// ACCESSOR METHODS

	public final double getWidth() {
		return this.size.dx;
	}

	public final double getHeight() {
		return this.size.dy;
	}

	public final double getX() {
		return this.origin.x;
	}

	public final double getMaxX() {
		return this.origin.x + this.size.dx;
	}

	public final double getY() {
		return this.origin.y;
	}

	public final double getMaxY() {
		return this.origin.y + this.size.dy;
	}

	public final Point2 getOrigin() {
		return this.origin;
	}

	// CALCULATED ....

	public final Point2 getTopRight() {
		return new Point2(this.origin.x + this.size.dx, this.origin.y);
	}

	public final Point2 getBottomRight() {
		return new Point2(this.origin.x + this.size.dx, this.origin.y + this.size.dy);
	}

	public final Point2 getBottomLeft() {
		return new Point2(this.origin.x, this.origin.y + this.size.dy);
	}

	public final double getWidthValue() {
		return this.size.dx;
	}

	public final double getHeightValue() {
		return this.size.dy;
	}

	public final boolean isEmpty() {
		// Only a zero width or height counts as empty; a negative size is not empty.
		return this.size.dx == 0 || this.size.dy == 0;
	}

	public final double getCenterX() {
		return this.origin.x + this.size.dx / 2.0;
	}

	public final double getCenterY() {
		return this.origin.y + this.size.dy / 2.0;
	}

	public final Point2 getCenter() {
		return this.origin.plus(this.size.divide(2D));
	}

	// WITHER METHODS

	public final Rect2 withOrigin(Point2 value) {
		return new Rect2(value, this.size);
	}

	public final Rect2 withSize(Vector2D value) {
		return new Rect2(this.origin, value);
	}

	public final Rect2 scaled(double factor) {
		return new Rect2(this.origin, this.size.withX(factor));
	}

	public final Rect2 grown(double factor) {
		return new Rect2(this.origin, this.size.withY(factor));
	}

	public final Rect2 adjustHeight(double heightAdjustment) {
		double top = getMaxY() - heightAdjustment;
		return new Rect2(this.origin.withY(top), this.size.withY(heightAdjustment));
	}

	public final Rect2 padLeftTop(double lengthToPadLeft) {
		return new Rect2(origin.scale(lengthToPadLeft), size.scale(lengthToPadLeft));
	}

	public final Rect2 padRightBottom(double lengthToShrink) {
		return new Rect2(origin.divide(lengthToShrink), size.divide(lengthToShrink));
	}

	public final Rect2 inset(double a) {
		return shrink(a, a);
	}

	public final Rect2 withLeftEdge(double proposedOffset) {
		double left = proposedOffset;
		double top = getY();
		// overlapLength keeps the right edge fixed and stops the width at zero: x 10, width 20 and
		// a new left of 15 give width 15, while a new left past 30 gives width 0.
		double right = left + overlapLength(getX(), getWidth(), left);
		double bottom = getMaxY();
		return new Rect2(left, top, right, bottom);
	}

	public final Rect2 withLeft(double value) {
		double x = value;
		double y = getY();
		double width = getWidth();
		double height = getHeight();
		// The edge constructor needs right and bottom, so width and height are added to the new
		// left and the old top; the size stays the same.
		return new Rect2(x, y, width + value, height + y);
	}

	public final Rect2 withTop(double value) {
		double x = getOrigin().x;
		double right = getMaxX();
		double y = value;
		// As in withLeftEdge, the bottom edge stays fixed and the height cannot go below zero.
		double height = overlapLength(getY(), getHeight(), value);
		return new Rect2(x, y, right, height + value);
	}

	public final Rect2 withBottomEdge(double proposedOffset) {
		double x = getOrigin().x;
		double right = getMaxX();
		double maxY = getMaxY();
		// Keeps the top edge and moves the bottom: y 10, height 20 and a proposed bottom of 25
		// give height 15 at y 10; a proposed bottom above the top gives height 0.
		double boundedHeight = Math.max(0, getHeight() - (maxY - proposedOffset));
		double y = proposedOffset - boundedHeight;
		return new Rect2(x, y, right, proposedOffset);
	}

	public final Rect2 withBottom(double value) {
		double x = getOrigin().x;
		double right = getMaxX();
		// Unlike withBottomEdge, the height is kept and the whole rectangle moves so that its
		// bottom lands on value.
		double y = value - this.size.dy;
		double bottom = value;
		return new Rect2(x, y, right, bottom);
	}

	public final Rect2 translate(Vector2D offset) {
		return new Rect2(this.origin.plus(offset), this.size);
	}

	public final Rect2 centerAt(Point2 point) {
		// Shifts the origin by the gap between point and the current center: origin x 0 and width
		// 10 give center 5, so centering at 20 gives x 15.
		double x = this.origin.x + point.x - getCenterX();
		double y = this.origin.y + point.y - getCenterY();
		return new Rect2(new Point2(x, y), this.size);
	}

	public final Rect2 shrinkBy(Vector2D vector) {
		return shrink(vector.dx, vector.dy);
	}

	public final Rect2 insetBy(Insets2D insets) {
		double x = this.origin.x + insets.topLeft.dx;
		double y = this.origin.y + insets.topLeft.dy;
		// width and height here are really the right and bottom edges handed to the edge
		// constructor, each pulled in by the bottom-right inset.
		double width = getMaxX() - insets.bottomRight.dx;
		double height = getMaxY() - insets.bottomRight.dy;
		return new Rect2(x, y, width, height);
	}

	public final boolean containsPoint(Point2 p) {
		// Both edges are inclusive, so points on the border count as contained.
		return p.x >= this.origin.x && p.x <= getMaxX() && p.y >= this.origin.y && p.y <= getMaxY();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Rect2)) {
			return false;
		}
		final Rect2 other = (Rect2) obj;
		return this.origin.equals(other.origin) && this.size.equals(other.size);
	}

	@Override
	public final int hashCode() {
		return 31 * this.origin.hashCode() + this.size.toPoint2().hashCode();
	}

	@Override
	public final String toString() {
		return "Rect2(" + this.origin + ", " + this.size + ")";
	}

	private Rect2 shrink(double toInsetX, double toInsetY) {
		// Each inset is capped at half the dimension so that opposite edges can meet but not
		// cross. For example, size (10,4) shrunk by (3,3) gives insets 3 and 2, edges 3..7 and
		// 2..2, and size (4,0). Negative insets pass through uncapped and grow the rectangle.
		double insetWidth = clampHalf(this.size.dx, toInsetX);
		double insetHeight = clampHalf(this.size.dy, toInsetY);
		return new Rect2(this.origin.x + insetWidth, this.origin.y + insetHeight, getMaxX() - insetWidth, getMaxY() - insetHeight);
	}

	public final Rect2 roundOut() {
		// An empty rectangle loses its origin and becomes EMPTY.
		if (isEmpty()) {
			return Rect2.EMPTY;
		} else {
			// Left and top round down while right and bottom round up, so the result covers the
			// original: (0.5,1.2) sized 2x2 becomes edges 0..3 and 1..4.
			double roundedLeft = Math.floor(this.origin.x);
			double roundedTop = Math.floor(this.origin.y);
			double roundedRight = Math.ceil(getMaxX());
			double roundedBottom = Math.ceil(getMaxY());
			return new Rect2(roundedLeft, roundedTop, roundedRight, roundedBottom);
		}
	}

	public final Rect2 interpolate(Rect2 t, double unit) {
		// Each edge is passed separately to MathUtils.scaleUnit, so the result is built from edges
		// rather than from origin and size.
		double left = MathUtils.scaleUnit(unit, this.origin.x, t.origin.x);
		double top = MathUtils.scaleUnit(unit, this.origin.y, t.origin.y);
		double right = MathUtils.scaleUnit(unit, this.getMaxX(), t.getMaxX());
		double bottom = MathUtils.scaleUnit(unit, this.getMaxY(), t.getMaxY());
		return new Rect2(left, top, right, bottom);
	}

	// bit 1 aligns to the start, bit 2 centers on, bit 4 aligns the end to dstOh
	private static double alignCoordinate(double srcOh, double srcSize, double dstOh, int alignmentVertical) {
		// With none of the three bits set the coordinate is unchanged; otherwise the lowest set
		// bit wins. For width 10 and dstOh 50, bit 1 gives 50, bit 2 gives 45 and bit 4 gives 40.
		if ((alignmentVertical & 7) == 0) {
			return srcOh;
		}
		if ((alignmentVertical & 1) != 0) {
			return dstOh;
		} else if ((alignmentVertical & 2) != 0) {
			return dstOh - srcSize / 2.0;
		} else if ((alignmentVertical & 4) != 0) {
			return dstOh - srcSize;
		} else {
			throw new RuntimeException("Illegal alignment value");
		}
	}

	private static double clampHalf(double heightOrWidth, double heightOrWidthAdjustment) {
		double halfHeightOrWidth = heightOrWidth / 2.0;
		// Only adjustments larger than half are capped; smaller and negative ones are returned
		// unchanged.
		if (heightOrWidthAdjustment > halfHeightOrWidth) {
			heightOrWidthAdjustment = halfHeightOrWidth;
		}
		return heightOrWidthAdjustment;
	}

	public final Rect2 alignAt(Point2 dstOh, int alignment) {
		double originX = alignCoordinate(this.origin.x, this.size.dx, dstOh.x, alignment);
		// Shifting right by 3 moves the vertical bits 8, 0x10 and 0x20 down to 1, 2 and 4, so
		// alignAt reads the same bit layout as align.
		double originY = alignCoordinate(this.origin.y, this.size.dy, dstOh.y, alignment >> 3);
		// Returns the same instance when neither coordinate changes.
		if (originX != this.origin.x || originY != this.origin.y) {
			return new Rect2(new Point2(originX, originY), this.size);
		} else {
			return this;
		}
	}

	// bits 1, 2 and 4 align left, center and right; bits 8, 0x10 and 0x20 align top, middle and bottom
	public final Rect2 align(Rect2 dst, int alignment) {
		Rect2 result = this;
		// Within each axis the lowest set bit wins, so 1 takes precedence over 2 and 4; an axis
		// with none of its bits set keeps its position. Every branch keeps the size.
		if ((alignment & 1) != 0) {
			result = result.withLeft(dst.getX());
		} else if ((alignment & 2) != 0) {
			double dstCenterX = dst.getCenterX();
			// Moves by the gap between the centers: width 10 at x 0 placed into a target centered
			// at 50 gives x 45.
			result = new Rect2(new Point2(result.getX() + dstCenterX - result.getCenterX(), result.getY()), result.size);
		} else if ((alignment & 4) != 0) {
			double dstRight = dst.getMaxX();
			double width = result.getWidth();
			double dstLeft = dstRight - width;
			result = new Rect2(dstLeft, result.getY(), dstRight, result.getMaxY());
		}

		if ((alignment & 8) != 0) {
			double proposedOffsetY = dst.getY();
			double height = result.getHeight();
			double dstBottom = proposedOffsetY + height;
			result = new Rect2(result.getX(), proposedOffsetY, result.getMaxX(), dstBottom);
		} else if ((alignment & 0x10) != 0) {
			double dstCenterY = dst.getCenterY();
			result = new Rect2(new Point2(result.getX(), result.getY() + dstCenterY - result.getCenterY()), result.size);
		} else if ((alignment & 0x20) != 0) {
			result = result.withBottom(dst.getMaxY());
		}

		return result;
	}

	private static double overlapLength(double startSrc, double lengthSrc, double startDst) {
		// Length left when the start moves from startSrc to startDst with the far end fixed,
		// floored at zero: start 10, length 20 and a new start of 15 give 15.
		return Math.max(0, lengthSrc - (startDst - startSrc));
	}

	public final Vector2D getSeparation(Rect2 r) {
		// On each axis, gives the smallest shift that would move r so that one of the two spans
		// contains the other.
		double penX = penetration(r.origin.x, r.getMaxX(), origin.x, getMaxX());
		double penY = penetration(r.origin.y, r.getMaxY(), origin.y, getMaxY());
		return new Vector2D(penX, penY);
	}

	public final Rect2 alignedTo(Rect2 r) {
		// Swapping the roles moves this rectangle instead: a span [0,2] aligned to [5,15] moves by
		// 5 to [5,7], and [0,10] aligned to [12,15] moves by 5 to [5,15]. A span that already
		// contains the other, or lies inside it, does not move.
		return translate(r.getSeparation(this));
	}

	// shift along one axis between two spans; zero when one span contains the other
	private static double penetration(double minR1, double maxR1, double minR2, double maxR2) {
		// The asserts only run when assertions are enabled.
		assert maxR1 >= minR1;
		assert maxR2 >= minR2;
		double leftDiff = minR2 - minR1;
		double rightDiff = maxR2 - maxR1;
		// Differences of opposite sign, or a zero difference, mean one span already contains the
		// other. When both have the same sign, the one nearer zero is the smallest move that
		// reaches containment: [0,10] against [12,15] gives 12 and 5, so 5.
		if (leftDiff * rightDiff <= 0.0) {
			return 0.0;
		} else if (leftDiff < 0.0) {
			return Math.max(leftDiff, rightDiff);
		} else {
			return Math.min(leftDiff, rightDiff);
		}
	}

	public final Rect2 boundingUnion(Rect2 r) {
		// Counts empty rectangles too, so a zero-size rectangle far away still stretches the
		// result; union skips them.
		double left = Math.min(origin.x, r.origin.x);
		double top = Math.min(origin.y, r.origin.y);
		double right = Math.max(getMaxX(), r.getMaxX());
		double bottom = Math.max(getMaxY(), r.getMaxY());
		return new Rect2(left, top, right, bottom);
	}

	public final Rect2 union(Rect2 r) {
		// Empty operands are ignored, and two empty ones give EMPTY whatever their origins.
		if (r.isEmpty()) {
			if (isEmpty()) {
				return Rect2.EMPTY;
			} else {
				return this;
			}
		} else if (isEmpty()) {
			return r;
		} else {
			return boundingUnion(r);
		}
	}

	public final boolean intersects(Rect2 r) {
		// Edges that only touch do not count: on x, [0,10] against [10,20] has getMaxX 10 <= 10,
		// so the result is false.
		return getMaxX() <= r.origin.x ? false : (origin.x >= r.getMaxX() ? false : (getMaxY() <= r.origin.y ? false : (origin.y >= r.getMaxY() ? false : true)));
	}

	public static final Rect2 EMPTY = new Rect2(Point2.ZERO, Vector2D.ZERO);
}
