package unnamed;

/**
 * 2D vector.
 */
public final class YVector {
    private double xComponent;
    private double yComponent;

    /**
     * Creates a new vector.
     * @param x the x component of this vector.
     * @param y the y component of this vector.
     */
    public YVector(final double x, final double y) {
        this.xComponent = x;
        this.yComponent = y;
    }

    /**
     * Creates a copy of a vector.
     * @param v the vector to make a copy of.
     */
    public YVector(final YVector v) {
        this.xComponent = v.xComponent;
        this.yComponent = v.yComponent;
    }

    /**
     * Creates a vector that is the difference <var>start</var> minus <var>end</var>.
     * @param start the point to subtract from.
     * @param end the point to subtract.
     */
    public YVector(final YPoint start, final YPoint end) {
        // The result points from end to start. With start (5,3) and end (2,1) it is (3,2).
        xComponent = start.getXCoord() - end.getXCoord();
        yComponent = start.getYCoord() - end.getYCoord();
    }

    /**
     * Normalizes this vector. A zero vector is left unchanged.
     */
    public final void normalize() {
        // This check keeps a zero vector from being divided by its zero length.
        if (xComponent == 0d && yComponent == 0d) return;

        // Dividing by the length gives unit length; (3,4) has length 5 and becomes (0.6,0.8).
        final double l = this.length();
        xComponent /= l;
        yComponent /= l;
    }

    /**
     * Adds another vector to this vector. Note that this method alters this vector!
     * For a non destructive version cf. {@link #sum(YVector, YVector)}.
     * @param v the vector to add to this vector.
     */
    public final void add(final YVector v) {
        xComponent += v.xComponent;
        yComponent += v.yComponent;
    }

    /**
     * Adds another vector v1 to the argument vector <var>v0</var>.
     * Neither of the vectors <var>v0</var> and <var>v1</var> is altered by this method.
     * @param v0 the vector to add to.
     * @param v1 the vector to add.
     * @return a vector which is a copy of the vectors <var>v0</var> translated by <var>v1</var>.
     */
    public static YVector sum(final YVector v0, final YVector v1) {
        // Works on a copy, so v0 keeps its components.
        YVector v = new YVector(v0);
        v.add(v1);
        return v;
    }

    /**
     * Translates a point by a vector.
     * @param p the point to be translated.
     * @param d the vector to translate the point <var>p</var> by.
     * @return the translation of <var>p</var> by <var>d</var>.
     */
    public static YPoint translate(final YPoint p, final YVector d) {
        // Returns a new point; p is not changed.
        return new YPoint(p.getXCoord() + d.xComponent,
                p.getYCoord() + d.yComponent);
    }

    /**
     * Scales this vector.
     * @param b the scalar value to scale this vector.
     */
    public final void scale(final double b) {
        xComponent *= b;
        yComponent *= b;
    }

    /**
     * Returns the length of this vector.
     * @return the length of this vector.
     */
    public final double length() {
        return Math.sqrt(xComponent * xComponent + yComponent * yComponent);
    }

    /**
     * Returns a normalized version of the argument vector <var>v</var>.
     * The argument <var>v</var> is not altered by this method.
     * @param v the vector to normalize.
     * @return the argument <var>v</var> normalized.
     */
    public static YVector normalized(final YVector v) {
        // Copies v before normalizing, so the argument keeps its length.
        YVector vN = new YVector(v.xComponent, v.yComponent);
        vN.normalize();
        return vN;
    }

    /**
     * Returns the perpendicular of the argument <var>v</var>.
     * The argument vector is not altered by this method.
     * @param v the argument vector.
     * @return the perpendicular of <var>v</var>.
     */
    public static YVector perpendicular(final YVector v) {
        final double length = v.length();
        // Rotates a quarter turn counterclockwise and scales to unit length. (3,4) becomes
        // (-0.8,0.6).
        return new YVector(-v.yComponent / length, v.xComponent / length);
    }

    /**
     * Returns a string representation of this vector.
     * @return a string representation of this vector.
     */
    public final String toString() {
        return new String("X: " + xComponent + " Y: " + yComponent);
    }
}
