/*
 * A ForceModel that measures the planar distance from a stored origin vector to the node and
 * returns the force vector it was given, unchanged.
 */
package unnamed;

public final class PlanarDistanceForceModel implements ForceModel {

    private double minX;
    private double minY;
    private Vector3 position;

    public PlanarDistanceForceModel() {
        this.minX = 0.0;
        this.minY = 0.0;
        // The origin starts as a fresh Vector3F.
        this.position = new Vector3F();
    }

    public final Vector3 apply(LayoutNode layoutNode, LayoutContext2 layoutContext2, Vector3 vector3) {
        Vector3 nodePosition = layoutNode.getPosition();
        double dx = this.position.getX() - nodePosition.getX();
        double dy = this.position.getY() - nodePosition.getY();
        Math.sqrt(dx * dx + dy * dy);
        return vector3;
    }
}
