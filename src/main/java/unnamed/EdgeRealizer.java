package unnamed;

/**
 * Holds edge specific information.
 *
 * @see EdgeBends
 */
public interface EdgeRealizer extends Labeled {
    /**
     * Returns the current placer.
     */
    PortPlacer getPlacer();

    /**
     * Returns the current side.
     */
    byte getSide();

    /** The size of the label box. */
    default Dimension2 getSize() {
        YRectangle box = getLayout();
        return new Dimension2(box.getWidth(), box.getHeight());
    }

    /** The size of the label box, as the port placer takes it. */
    default Dimension2 getEdge() {
        return getSize();
    }

    /** The current placement parameter of the label, held as its user object. */
    default Object getSpec() {
        return getUserObject();
    }

    /** Sets the placement parameter of the label. */
    default void setContext(Object context) {
        setUserObject(context);
    }
}
