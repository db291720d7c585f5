package unnamed;

/**
 * Spacing wishes of one edge for the layered layout: the shortest first and last segments, the
 * shortest length, the gap to other edges and the room a self loop takes beside its node.
 */
public class EdgeSpacing
{
    /**
     * With the defaults, a self loop takes 15 + 15 = 30 horizontally beside its node and 10
     * vertically.
     */
    private double startSpacing = 10;
    private double endSpacing = 15;
    private double spacing = 20;
    private double gap = 10;
    private double minX = 15;
    private double maxX = 15;
    private double maxY = 10;

    /** Shortest first segment, at the source. */
    public final double startSpacing() { return startSpacing; }
    /** Shortest last segment, at the target. */
    public final double endSpacing() { return endSpacing; }
    /** Shortest length of the whole edge. */
    public final double spacing() { return spacing; }
    /** Smallest distance to other edges. */
    public final double gap() { return gap; }
    /** Horizontal room of a self loop before the node. */
    public final double getMinX() { return minX; }
    /** Horizontal room of a self loop after the node. */
    public final double getMaxX() { return maxX; }
    /** Vertical room of a self loop. */
    public final double getMaxY() { return maxY; }

    /**
     * Only the overall spacing can be changed; the other wishes always keep their defaults.
     */
    public final void setSpacing(double d) { spacing = d; }
}
