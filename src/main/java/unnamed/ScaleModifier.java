package unnamed;

/**
 * Force model which scales the force of movable nodes by a constant.
 */
public final class ScaleModifier extends DragForce {
    /**
     * The default of 1.0 leaves the force unchanged.
     */
    private double scale = 1.0f;

    /**
     * Applies the base force and scales it.
     *
     * @param particle node on which forces are applied.
     * @param context the layout context
     * @param forceVector vector receiving the force
     *
     * @return the force vector.
     */
    public final Vector3 apply(LayoutNode particle,
        LayoutContext2 context, Vector3 forceVector) {
        // compute forces
        super.apply(particle, context, forceVector);

        // Only movable nodes are scaled; fixed nodes keep the base force.
        if (particle.isMovable()) {
            forceVector.scale(this.scale);
        }

        return forceVector;
    }
}
