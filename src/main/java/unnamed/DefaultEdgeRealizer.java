package unnamed;

/**
 * Default extension of LabelBase for labeling edges
 */
public final class DefaultEdgeRealizer extends LabelBase
        implements EdgeRealizer {
    private byte side = 0;

    /**
     * Always returns null, so callers that invoke a method on the placer get a
     * NullPointerException.
     */
    public final PortPlacer getPlacer() {
        return null;
    }

    /**
     * Always 0; the side field is never read.
     */
    public final byte getSide() {
        return 0;
    }

    /** Sets the box of the label. */
    public final void setLabelBox(YRectangle box) {
        setLayout(box);
    }
}
