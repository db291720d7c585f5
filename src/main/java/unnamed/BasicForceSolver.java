package unnamed;

/**
 * One step of the force directed layout for every movable node: the forces are summed, the
 * solver context adds its push, the velocity keeps the part the friction leaves of it and gains
 * the force over the node's mass, and the node moves by its velocity times the time step, at most
 * the temperature far. With planar set, nodes stay in the plane z = 0.
 */
final class BasicForceSolver extends ForceSolver
{
    private final boolean planar;
    /**
     * These are reused for every node and every step, so one solver must not run two steps at
     * once.
     */
    private final Vector3 sum = new Vector3F();
    private final Vector3 scratch = new Vector3F();

    BasicForceSolver(boolean planar)
    {
        this.planar = planar;
    }

    public final void step(LayoutContext2 ctx)
    {
        LayoutGraph2 simulation = ctx.getSimulation();
        double timeStep = simulation.getTimeStep();
        double limit = ctx.getTemperature();
        for (TreeCursor c = simulation.getGraph().nodeCursor(); c.hasCurrent(); c.moveNext())
        {
            LayoutNode node = simulation.getNodeState(c.tree());
            if (node == null || !node.isMovable())
                continue;
            sum.reset();
            for (int i = 0; i < forces.size(); i++)
            {
                // Reset before each model because a model may add to out instead of clearing it.
                scratch.reset();
                Vector3 f = ((ForceModel) forces.get(i)).apply(node, ctx, scratch);
                sum.add(f.getX(), f.getY(), f.getZ());
            }
            if (context != null)
            {
                scratch.reset();
                context.apply(node, scratch);
            }
            Vector3 velocity = node.getVelocity();
            // With no friction the whole velocity is kept.
            double keep = friction == null ? 1 : friction.getDamping(node);
            // A mass of zero or below counts as 1, which avoids a division by zero or a flipped
            // force.
            double mass = node.getMass() > 0 ? node.getMass() : 1;
            velocity.scale(keep);
            velocity.add(sum.getX() / mass, sum.getY() / mass, sum.getZ() / mass);
            // Only the velocity is flattened. A z position the node already has is left as it is.
            if (planar)
                velocity.setZ(0);
            scratch.set(velocity.getX() * timeStep, velocity.getY() * timeStep, velocity.getZ() * timeStep);
            double length = scratch.length();
            // The move is capped at the temperature: velocity (30, 40, 0) with time step 1 and
            // limit 10 has length 50 and is scaled to (6, 8, 0).
            if (limit > 0 && length > limit)
                scratch.scale(limit / length);
            else if (limit <= 0)
                scratch.reset();
            node.moveBy(scratch);
        }
    }
}
