package unnamed;

/**
 * Force model that pulls a node towards its neighbors, depending on the
 * distance and the edge weights.
 */
final class InverseDistanceForce implements ForceModel {
    private int exponent = 1;

    /**
     * Assigns a new exponent which is used to control the influence of geometric
     * distances to force calculations.
     *
     * @param expo exponent to use
     */
    public final void setExponent(int expo) {
        this.exponent = expo;
    }

    /**
     * Applies this force model to the specified node.
     *
     * @param node the node under investigation for possible forces.
     * @param context the layout context
     * @param forceVector vector receiving the force
     *
     * @return aggregated force on specified node.
     */
    public final Vector3 apply(LayoutNode node, LayoutContext2 context,
        Vector3 forceVector) {
        final Node2 graphNode = node.getGraphNode();
        final Vector3 position = node.position();

        // The vector is reset, so any force passed in is dropped.
        forceVector.reset();

        for (ArcCursorSource edgeEnum = graphNode.arcs();
                edgeEnum.hasCurrent(); edgeEnum.moveNext()) {
            Arc edge = edgeEnum.getArc();

            Node2 target = edge.getOther(graphNode);

            // Self loops are skipped, since they have no direction to pull in.
            if (target != graphNode) {
                final SimulationContext simulation = context.getSimulation();
                final LayoutNode complementNode = simulation.getNodeState(target);
                double edgeRepulse = simulation.getEdgeState(edge).getWeight();
                final Vector3 complementPosition = complementNode.position();
                final double dx = complementPosition.getX() - position.getX();
                final double dy = complementPosition.getY() - position.getY();
                final double dz = complementPosition.getZ() - position.getZ();
                double distanceSquared = (dx * dx) + (dy * dy) + (dz * dz);
                final double distance = Math.sqrt(distanceSquared);

                // Neighbours closer than 0.001 add nothing, which keeps the division below away
                // from a near-zero distance.
                if (!(distance < 0.001)) {
                    double velocity;
                    // A zero edge weight is raised to 0.001 so the division cannot give infinity.
                    if (edgeRepulse ==0) {
                        edgeRepulse = 0.001;
                    }
                    switch (exponent) {
                        case 1:
                            // With exponent 1 the pull is dx / w per axis; for example weight 2
                            // and dx 4 give a pull of 2.
                            velocity = 1 / edgeRepulse;

                            break;
                        case 2:
                            // Exponent 2 gives d * dx / w^2 per axis; for example d = 4 and w = 2
                            // give 4 * dx / 4 = dx.
                            velocity = distance / (edgeRepulse * edgeRepulse);

                            break;
                        default:
                            // Other exponents give (d / w)^k per unit of direction; for example d
                            // = 6, w = 2 and k = 3 give 27 / 6 = 4.5.
                            velocity = LayoutContext2.power(distance / edgeRepulse,
                                    exponent) / distance;

                            break;
                    }
                    forceVector.add(dx * velocity, dy * velocity, dz * velocity);
                }
            }
        }
        return forceVector;
    }
}
