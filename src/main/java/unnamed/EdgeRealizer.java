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
}
