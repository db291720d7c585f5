package unnamed;

/**
 * Edge springs: every edge at a node pulls it toward the other end when longer than the ideal
 * length and pushes it away when shorter, by the difference times the edge's weight.
 */
final class LengthForce implements ForceModel
{
    LengthForce()
    {
    }

    public final Vector3 apply(LayoutNode node, LayoutContext2 context, Vector3 force)
    {
        LayoutGraph2 simulation = context.getSimulation();
        double ideal = context.getIdealLength();
        double fx = 0, fy = 0, fz = 0;
        Node2 n = node.getNode();
        for (int pass = 0; pass < 2; pass++)
        {
            for (Arc a = pass == 0 ? n.firstOutArc() : n.firstInArc(); a != null; a = pass == 0 ? a.getNextTail() : a.getNextHead())
            {
                Node2 otherNode = pass == 0 ? a.getHead() : a.getTail();
                if (otherNode == n)
                    continue;
                LayoutNode other = simulation.getNodeState(otherNode);
                NodeLayoutData data = simulation.getEdgeState(a);
                double weight = data == null ? 1 : data.getWeight();
                // The vector points from this node to the other one, so a positive f pulls the
                // node toward it.
                double dx = other.getX() - node.getX(), dy = other.getY() - node.getY(), dz = other.getZ() - node.getZ();
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Coincident nodes have no direction and would divide by zero, so they are
                // skipped.
                if (d < 1e-9)
                    continue;
                // Along the arc the size is (d - ideal) * weight; with d = 10, ideal = 6 and
                // weight 1 it is a pull of 4.
                double f = (d - ideal) / d * weight;
                fx += dx * f;
                fy += dy * f;
                fz += dz * f;
            }
        }
        // The result overwrites force rather than adding to it.
        force.set(fx, fy, fz);
        return force;
    }
}
