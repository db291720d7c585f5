package unnamed;

/**
 * Pulls every node toward the centre of all nodes, the harder the farther away: strength times
 * the distance.
 */
final class GravityForce implements ForceModel
{
    private final double strength;

    GravityForce(double strength)
    {
        this.strength = strength;
    }

    public final Vector3 apply(LayoutNode node, LayoutContext2 context, Vector3 force)
    {
        Vector3 center = context.getSimulation().getCenter();
        // The pull grows linearly with distance. For example, strength 0.1 at 50 units away gives
        // 5. The given vector is filled in and returned.
        force.set((center.getX() - node.getX()) * strength, (center.getY() - node.getY()) * strength,
            (center.getZ() - node.getZ()) * strength);
        return force;
    }
}
