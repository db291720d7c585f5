package unnamed;

/**
 * Keeps nodes inside a box: a node that comes within the margin of a side, or passes it, is
 * pushed back in by the depth it reached into the margin.
 */
final class BoundingBoxForce implements ForceModel
{
    private final double minX, minY, maxX, maxY, margin;

    BoundingBoxForce(int x, int y, int width, int height, int margin)
    {
        this.minX = x;
        this.minY = y;
        this.maxX = x + width;
        this.maxY = y + height;
        this.margin = margin;
    }

    public final Vector3 apply(LayoutNode node, LayoutContext2 context, Vector3 force)
    {
        double fx = 0, fy = 0;
        double x = node.getX(), y = node.getY();
        // With minX 0 and margin 10, x 4 gives fx 6 and x -5 gives 15; between the two bands the
        // force stays 0.
        if (x < minX + margin)
            fx = minX + margin - x;
        else if (x > maxX - margin)
            fx = maxX - margin - x;
        if (y < minY + margin)
            fy = minY + margin - y;
        else if (y > maxY - margin)
            fy = maxY - margin - y;
        // Overwrites the passed force and returns it; z is always 0.
        force.set(fx, fy, 0);
        return force;
    }
}
