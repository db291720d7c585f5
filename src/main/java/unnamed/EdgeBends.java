/*
 * Stores an edge's bend points in insertion order in a growable list, plus source and target end
 * points that LayoutGraph keeps as offsets from the tail and head node centers. Both end points
 * start at YPoint.ORIGIN, so a new edge ends at the node centers.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Holds the bend points of an edge and its end points relative to the node centers.
 *
 * @see EdgeRealizer
 */
public class EdgeBends {
    private ArrayList points;
    private YPoint sourcePoint = YPoint.ORIGIN;

    public int size() {
        return points.size();
    }

    public YPoint getPoint(int index) {
        return (YPoint)points.get(index);
    }

    public void setPoint(int index, double x, double y) {
        // Replaces the point at an index that must already exist with a new YPoint.
        points.set(index, new YPoint(x, y));
    }

    public void addPoint(double x, double y) {
        points.add(new YPoint(x, y));
    }

    public void clear() {
        points.clear();
    }

    public YPoint getSourcePoint() { return sourcePoint; }

    public YPoint getTargetPoint() {
        return targetPoint;
    }

    private YPoint targetPoint = YPoint.ORIGIN;

    public void setSourcePoint(YPoint newSourcePoint) {
        this.sourcePoint = newSourcePoint;
    }

    public void setTargetPoint(YPoint newTargetPoint) {
        this.targetPoint = newTargetPoint;
    }

    public EdgeBends() {
        points = new ArrayList(5);
    }

}
