package unnamed;

/**
 * Force model which sets a random force between -1 and 1 on each axis.
 */
final class RandomJitterStage implements ForceModel {
    /**
     * Sets a random force.
     *
     * @param particle node on which forces are applied.
     * @param context the layout context
     * @param forceVector vector receiving the force
     *
     * @return the force vector.
     */
    public final Vector3 apply(LayoutNode particle,
        LayoutContext2 context, Vector3 forceVector) {
        // Each axis gets its own random value; any earlier force in the vector is replaced.
        forceVector.set(context.getRandom().nextInRange(-1, 1),
            context.getRandom().nextInRange(-1, 1),
            context.getRandom().nextInRange(-1, 1));

        return forceVector;
    }
}
