package unnamed;

/**
 * A push the force solver gives every node once per step, after the forces.
 */
interface SolverContext
{
    /** Adds the push to the node; out is scratch space. */
    void apply(LayoutNode node, Vector3 out);
}
