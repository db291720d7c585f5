package unnamed;

/**
 * A rectangle that caches its origin as a {@link YPoint}.
 */
public class YRectangle extends Dimension2 implements Interval {
    public final double originX;
    public final double originY;
    /**
     * Created lazily by getOrigin unless the YPoint constructor supplied it. Once set, getOrigin
     * returns that same instance.
     */
    private YPoint cachedOrigin;

    /**
     * Constructs a zero-sized rectangle.
     */
    public YRectangle() {
        super(0., 0.);
        this.originY = this.originX = 0f;
    }

    /**
     * Constructs a rectangle with the given origin and size.
     * @param p the origin of the rectangle.
     * @param dim the size of the <code>Rectangle</code> object.
     */
    public YRectangle(final YPoint p, final Dimension2 dim) {
        super(dim.width, dim.height);
        this.originX = p.xCoord;
        this.originY = p.yCoord;
        // The given point itself becomes the cached origin, so getOrigin returns p rather than a
        // new point.
        cachedOrigin = p;
    }

    /**
     * Constructs a rectangle with the given origin and size.
     * @param x the x coordinate of the <code>Rectangle</code>.
     * @param y the y coordinate of the <code>Rectangle</code>.
     * @param w the width of the <code>Rectangle</code>.
     * @param h the height of the <code>Rectangle</code>.
     */
    public YRectangle(final double x, final double y, final double w, final double h) {
        super(w, h);
        this.originX = x;
        this.originY = y;
    }

    /**
     * Returns the x-coordinate of this rectangle.
     * @return the x-coordinate of this rectangle.
     */
    public final double getOriginX() {
        return originX;
    }

    /**
     * Returns the y-coordinate of this rectangle.
     * @return the y-coordinate of this rectangle.
     */
    public final double getOriginY() {
        return originY;
    }

    /**
     * Same as getOriginX.
     */
    public final double getX() {
        return originX;
    }

    /**
     * Same as getOriginY.
     */
    public final double getY() {
        return originY;
    }

    /**
     * Returns the origin of this rectangle.
     * @return the origin of this rectangle.
     */
    public final YPoint getOrigin() {
        // Built at most once and reused on every later call.
        if (cachedOrigin == null)
            cachedOrigin = new YPoint(originX, originY);
        return cachedOrigin;
    }

    /**
     * Returns this YRectangle.
     * @return this YRectangle.
     */
    public final YRectangle getLayout() {
        return this;
    }

    /**
     * Tests if the supplied point is contained by this rectangle.
     *
     * @param p the point to be tested.
     * @return <code>true</code> if the point is contained, otherwise <code>false</code>.
     */
    public final boolean contains(final YPoint p) {
        final double pX = p.xCoord;
        final double pY = p.yCoord;
        // The left and top edges are inside and the far edges are outside. With origin 0 and width
        // 10, x = 0 is contained but x = 10 is not. A zero-sized rectangle contains no point.
        return pX >= this.originX && pX - this.originX < this.width &&
                pY >= this.originY && pY - this.originY < this.height;
    }

    public String toString() {
        return "[" + originX + ',' + originY + ',' + width + ',' + height + ']';
    }

    public int hashCode() {
        // Folds the origin bits into the size hash from Dimension2, so rectangles that differ only
        // by position usually hash differently.
        final long bits = Double.doubleToLongBits(originX) >> 1 ^
                Double.doubleToLongBits(originY);
        return super.hashCode() << 1 ^ (int) (bits ^ bits >> 32);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        else if (!(obj instanceof YRectangle)) return false;

        final YRectangle r = (YRectangle) obj;
        // Compares all four values exactly; the cached origin plays no part.
        return r.originX == originX && r.originY == originY && r.width == width && r.height == height;
    }

    /**
     * Throws ClassCastException for a non-YRectangle. Orders by origin x, then origin y, then by
     * Dimension2's ordering of the size.
     */
    public int compareTo(final Object o) {
        final YRectangle r = (YRectangle) o;
        if (originX < r.originX) return -1;
        else if (originX > r.originX) return 1;
        else if (originY < r.originY) return -1;
        else if (originY > r.originY) return 1;
        else return super.compareTo(o);
    }
}
