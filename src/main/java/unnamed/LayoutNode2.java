/*
 * Per-node record used by TreeLayout: the node's outline polygon, the position of its centre
 * inside that polygon, its angular extent on each side, and its distance from the parent's centre.
 */
package unnamed;

public final class LayoutNode2
{
    LinkedNodeList polygon;

    public double leftAngle;

    public double rightAngle;

    public double radius;

    double offsetX;

    double offsetY;

    LayoutNode2(double radius)
    {
        this.radius = radius;
        polygon = new LinkedNodeList();
    }

    public final double getSpread()
    {
        return leftAngle + rightAngle + 0.0D;
    }
}
