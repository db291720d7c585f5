package unnamed;

/**
 * A place of a node's port set with the number of edge ends it may take.
 */
final class SideConstraint
{
    private final PortAssignment assignment;
    private final int capacity;

    /**
     * The capacity is stored as given, with no check on its range.
     */
    SideConstraint(PortAssignment assignment, int capacity)
    {
        this.assignment = assignment;
        this.capacity = capacity;
    }

    final PortAssignment getAssignment()
    {
        return assignment;
    }

    /** How many edge ends may use this place before each further one costs extra. */
    final int getCapacity()
    {
        return capacity;
    }
}
