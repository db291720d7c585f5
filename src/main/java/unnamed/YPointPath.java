package unnamed;

import java.util.Vector;

/**
 * An ordered set of {@link YPoint Points}, comprising a polyline.
 */
public final class YPointPath {
    static {
        new YPointPath();
    }

    private EdgeList points;

    /**
     * Constructs an empty point path.
     */
    public YPointPath() {
        points = new EdgeList();
    }

    /**
     * Constructs a possibly empty point path.
     * @param vector the preset of the <code>YPointPath</code>.
     */
    public YPointPath(final Vector vector) {
        // A null vector yields an empty path rather than an exception.
        if (vector == null) {
            points = new EdgeList();
            return;
        }

        points = new EdgeList();
        // Elements are copied in vector order, which fixes the order of the polyline and of its
        // segments.
        for (int i = 0; i < vector.size(); ++i)
            points.add(vector.elementAt(i));
    }

    /**
     * Returns a Cursor iterator over the points in this YPointPath.
     * @return a Cursor iterator over the points in this YPointPath.
     */
    public final Cursor2 pointIterator() {
        return points.cursor();
    }

    /**
     * Returns an iterator over the contiguous segments in this YPointPath.
     * @return an iterator over the contiguous segments in this YPointPath.
     */
    public final PointCursor segmentIterator() {
        // Each call starts a fresh cursor, so iterators do not share position.
        return new PointCursor(this, points.cursor());
    }

    /**
     * Returns a Vector of the Points in this YPointPath.
     * @return a Vector of the Points in this YPointPath.
     */
    public final Vector toVector() {
        // Presized to the point count, so filling it does not grow the vector.
        final Vector v = new Vector(points.size());
        for (Cursor2 iter = this.pointIterator(); iter.ok(); iter.next())
            v.addElement(iter.current());
        return v;
    }

    /**
     * Returns the number of points in this YPointPath.
     * @return the number of points in this YPointPath.
     */
    public final int size() {
        return points.size();
    }

    /**
     * Returns a list of the contiguous segments in this YPointPath.
     * @return a list of the contiguous segments in this YPointPath.
     */
    public final SegmentList segments() {
        return new SegmentList(this, this.segmentIterator());
    }

    /**
     * Returns the argument <var>index</var>th segment of this YPointPath.
     * @param index the argument index.
     * @return the argument <var>index</var>th segment of this YPointPath.
     */
    public final PathCrossing getSegment(final int index) {
        // Returns null when there is no point at index + 1. Segment i joins point i and point i +
        // 1, so a path with n points has n - 1 segments.
        if (index + 1 > points.size()) return null;

        final YPoint p = (YPoint) points.valueAt(index);
        final YPoint q = (YPoint) points.valueAt(index + 1);
        // Null entries in the point list produce no segment instead of a crossing with a null end.
        if (p == null || q == null) return null;
        return new PathCrossing(p, q);
    }

    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("YPointPath:\n");
        for (Cursor2 iter = this.pointIterator(); iter.ok(); iter.next()) {
            final YPoint p;
            buffer.append((p = (YPoint) iter.current()).toString() + "\n");
        }
        return buffer.toString();
    }
}
