package unnamed;

import java.text.DecimalFormat;

/**
 * Orders by x first and then by y, matching compareTo. Equality is exact on both coordinates, with
 * no tolerance.
 */
public final class YPoint implements Comparable {
    public final double xCoord;
    public final double yCoord;

    /**
     * Shared formatter for toString; it prints at most three fractional digits, so 1.23456 shows
     * as 1.235.
     */
    private static final DecimalFormat format = new DecimalFormat("#.###");
    public static final YPoint ORIGIN = new YPoint(0., 0.);

    /**
     * Constructs a zero-reference point.
     */
    public YPoint() {
        this.xCoord = this.yCoord = 0d;
    }

    /**
     * Constructs a point.
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    public YPoint(final double x, final double y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    /**
     * Returns the x-coordinate of this point.
     * @return the x-coordinate of this point.
     */
    public final double getXCoord() {
        return xCoord;
    }

    /**
     * Returns the y-coordinate of this point.
     * @return the y-coordinate of this point.
     */
    public final double getYCoord() {
        return yCoord;
    }

    /**
     * Returns the distance of two points.
     * @param p1 a point.
     * @param p2 another point.
     * @return the distance of the two points <var>p1</var> and <var>p2</var>.
     */
    public static double distance(final YPoint p1, final YPoint p2) {
        // Euclidean distance; for (0,0) and (3,4) this gives 5.
        return Math.sqrt((p1.xCoord - p2.xCoord) * (p1.xCoord - p2.xCoord)
                       + (p1.yCoord - p2.yCoord) * (p1.yCoord - p2.yCoord));
    }

    public static YPoint add(final YPoint p1, final YPoint p2) {
        return new YPoint(p1.xCoord + p2.xCoord, p1.yCoord + p2.yCoord);
    }

    /**
     * Tests if this point is equal to another.
     * @param obj the other point.
     * @return <code>true</code> if the points are equal, <code>false</code> otherwise.
     */
    public final boolean equals(final Object obj) {
        // Coordinates are compared with ==, so two points are equal only when both doubles match
        // exactly.
        if (this == obj) return true;
        if (!(obj instanceof YPoint)) return false;

        YPoint p = (YPoint) obj;
        return p.xCoord == xCoord && p.yCoord == yCoord;
    }

    /**
     * Returns the hash code value of this point object.
     * @return the hash code value of this point object.
     */
    public final int hashCode() {
        // The x bits are shifted one place before mixing, so swapping x and y usually changes the
        // hash. The 64-bit result is then folded to 32 bits.
        final long bits = Double.doubleToLongBits(xCoord) << 1 ^
                Double.doubleToLongBits(yCoord);
        return ((int) (bits >> 32)) ^ ((int) bits);
    }

    /**
     * Returns a string representation of this point object.
     * @return a string representation of this point object.
     */
    public final String toString() {
        return "X: " + format.format(xCoord) + " Y: " + format.format(yCoord);
    }

    /**
     * Throws ClassCastException when the argument is not a YPoint. Points with equal x are ordered
     * by y, so (1,5) sorts before (2,0) and (1,2) before (1,3).
     */
    public final int compareTo(final Object obj) {
        if (this == obj) return 0;

        YPoint pU = this;
        YPoint pV = (YPoint) obj;

        if (pU.xCoord < pV.xCoord) return -1;
        if (pU.xCoord > pV.xCoord) return 1;
        // else x coords are equal
        if (pU.yCoord < pV.yCoord) return -1;
        if (pU.yCoord > pV.yCoord) return 1;
        return 0;
    }
}
