package unnamed;

/**
 * Force model which combines the simulation center with the node position.
 */
public final class ApplyStage implements ForceModel {
    /**
     * Combines the simulation center with the node position into the force.
     *
     * @param particle node on which forces are applied.
     * @param context the layout context
     * @param forceVector vector receiving the force
     *
     * @return the force vector.
     */
    public final Vector3 apply(LayoutNode particle,
        LayoutContext2 context, Vector3 forceVector) {
        Vector3 center = context.getSimulation().getCenter();

        // The sum of center and node position is written into forceVector, so its earlier content
        // is lost.
        center.addInto(particle.position(), forceVector);

        return forceVector;
    }
}
