package unnamed;

final class RepulsiveForceModel implements ForceModel {

    private int exponent;

    RepulsiveForceModel() {
        exponent = 2;
    }

    public final void setExponent(int i) {
        exponent = i;
    }

    /**
     * Adds a push away from every other non-fixed node to vector3 and returns that same vector.
     */
    public final Vector3 apply(LayoutNode layoutNode, LayoutContext2 layoutContext2, Vector3 vector3) {
        Node2 tail = layoutNode.getGraphNode();
        Vector3 position = layoutNode.getPosition();
        SimulationContext simulationContext = layoutContext2.getSimulation();
        double d = layoutNode.getRadius();
        TreeCursor cursor = simulationContext.getGraph().nodeCursor();
        // Runs until the cursor has no current node.
        do {
            if (!cursor.hasCurrent()) {
                break;
            }
            Node2 node2 = cursor.tree();
            // A node exerts no force on itself.
            if (node2 != tail) {
                LayoutNode other = simulationContext.getNodeState(node2);
                if (!other.isFixed()) {
                    Vector3 otherPosition = other.getPosition();
                    double d1 = position.getX() - otherPosition.getX();
                    double d2 = position.getY() - otherPosition.getY();
                    double d3 = position.getZ() - otherPosition.getZ();
                    double d4 = Math.sqrt(d1 * d1 + d2 * d2 + d3 * d3);
                    // Coincident nodes contribute nothing because there is no direction to push
                    // along.
                    if (d4 != 0.0) {
                        // gap between the node borders, kept away from zero
                        double d5 = Math.max(d4 - (d + other.getRadius()), 0.001);
                        double d6 = layoutContext2.getTemperature();
                        double d7;
                        switch (exponent) {
                            case 1:
                                // Dividing by the distance turns d1..d3 into a unit direction, so
                                // the magnitude is temperature over the border gap.
                                d7 = d6 / (d5 * d4);
                                break;

                            case 2:
                                // Written out for exponent 2; it equals (temperature / gap)^2 /
                                // distance, the same result the default branch would give.
                                d7 = (d6 * d6) / (d5 * d5 * d4);
                                break;

                            default:
                                // Other exponents go through power; very small gaps give very
                                // large forces.
                                d7 = LayoutContext2.power(d6 / d5, exponent) / d4;
                                break;
                        }
                        vector3.add(d1 * d7, d2 * d7, d3 * d7);
                    }
                }
            }
            cursor.moveNext();
        } while (true);
        return vector3;
    }
}
