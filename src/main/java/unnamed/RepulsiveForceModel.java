/*
 * Adds to the passed force vector a push away from each other non-fixed node in the simulation
 * graph. For each such node it takes the centre-to-centre vector and the gap between the node
 * borders. It then scales that vector by a factor built from the context temperature, the gap and
 * the exponent, which defaults to 2.
 */
package unnamed;

final class RepulsiveForceModel implements ForceModel {

    private int exponent;

    RepulsiveForceModel() {
        exponent = 2;
    }

    /**
     * Exponents 1 and 2 use the direct formulas below; any other value goes through
     * LayoutContext2.power.
     */
    public final void setExponent(int i) {
        exponent = i;
    }

    public final Vector3 apply(LayoutNode layoutNode, LayoutContext2 layoutContext2, Vector3 vector3) {
        Node2 tail = layoutNode.getGraphNode();
        Vector3 position = layoutNode.getPosition();
        SimulationContext simulationContext = layoutContext2.getSimulation();
        double radius = layoutNode.getRadius();
        TreeCursor cursor = simulationContext.getGraph().nodeCursor();
        do {
            if (!cursor.hasCurrent()) {
                break;
            }
            Node2 node2 = cursor.tree();
            // The node never repels itself.
            if (node2 != tail) {
                LayoutNode other = simulationContext.getNodeState(node2);
                // Fixed nodes are skipped, so they exert no push on this node.
                if (!other.isFixed()) {
                    Vector3 otherPosition = other.getPosition();
                    double dx = position.getX() - otherPosition.getX();
                    double dy = position.getY() - otherPosition.getY();
                    double dz = position.getZ() - otherPosition.getZ();
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    // Coincident centres give no direction, and the factor would divide by zero,
                    // so such pairs add nothing.
                    if (distance != 0.0) {
                        // gap between the node borders, kept away from zero
                        double gap = Math.max(distance - (radius + other.getRadius()), 0.001);
                        double temperature = layoutContext2.getTemperature();
                        double factor;
                        switch (exponent) {
                            case 1:
                                // Dividing by the distance turns dx..dz into a unit direction, so
                                // the magnitude is temperature over the border gap.
                                factor = temperature / (gap * distance);
                                break;

                            case 2:
                                // Dividing by distance makes the direction a unit vector, so the
                                // push has magnitude (temperature/gap)^2. For temperature 10, gap
                                // 5 and distance 20, the factor is 100/(25*20) = 0.2, giving a
                                // push of 20*0.2 = 4.
                                factor = (temperature * temperature) / (gap * gap * distance);
                                break;

                            default:
                                // Other exponents follow the same form: power applied to
                                // temperature over gap, divided by distance to normalise the
                                // direction.
                                factor = LayoutContext2.power(temperature / gap, exponent) / distance;
                                break;
                        }
                        // Pushes accumulate into the caller's vector, which is also the return
                        // value.
                        vector3.add(dx * factor, dy * factor, dz * factor);
                    }
                }
            }
            cursor.moveNext();
        } while (true);
        return vector3;
    }
}
