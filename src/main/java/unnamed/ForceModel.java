package unnamed;

/**
 * A pluggable force term. It gets the force computed so far for a node and returns the force to
 * use instead.
 */
public interface ForceModel
{
    /**
     * Update the given force as desired.
     * @param node the node the force belongs to
     * @param context the context object containing the complete layout data
     * @param force gives the current value of this force.
     * @return specifies in which direction and how strong the force pulls the
     * node into.
     */
    Vector3 apply(LayoutNode node, LayoutContext2 context, Vector3 force);
}
