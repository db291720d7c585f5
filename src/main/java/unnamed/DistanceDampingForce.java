/*
 * A ForceModel whose apply reads the node's position relative to a stored origin vector and
 * returns the force vector it was given, unchanged.
 */
package unnamed;

public final class DistanceDampingForce implements ForceModel {

    private double minX;
    private double minY;
    private double minZ;
    private Vector3 position;

    public DistanceDampingForce() {
        this.minX = 0.0;
        this.minY = 0.0;
        this.minZ = 0.0;
        // The origin is a fresh Vector3F, and nothing in this class replaces it.
        this.position = new Vector3F();
    }

    public final Vector3 apply(LayoutNode layoutNode, LayoutContext2 layoutContext2, Vector3 vector3) {
        Vector3 nodePosition = layoutNode.getPosition();
        double d = this.position.getX() - nodePosition.getX();
        double d1 = this.position.getY() - nodePosition.getY();
        double d2 = d1 / Double.NaN;
        Math.sqrt(d * d + d2 * d2);
        return vector3;
    }
}
