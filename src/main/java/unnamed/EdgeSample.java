package unnamed;

/**
 * One candidate position of an edge label: the box at the point, the placement parameter it
 * stands for and the label it belongs to.
 */
public final class EdgeSample extends Label2
{
    /**
     * Any model object is taken here; the fixed flag is left to Label2's four-argument
     * constructor.
     */
    public EdgeSample(YPoint point, Dimension2 size, Object model, EdgeRealizer owner)
    {
        super(point, size, model, owner);
    }

    /** With fixed set, the candidate is kept out of the overlap checks (see Label2.isFlagged). */
    public EdgeSample(YPoint point, Dimension2 size, SampleInfo model, EdgeRealizer owner, boolean fixed)
    {
        super(point, size, model, owner, fixed);
    }
}
