package unnamed;

/**
 * Keys under which a layout graph holds the port constraints of its edges.
 */
final class EdgeKeys
{
    private EdgeKeys()
    {
    }

    /** Edge to the {@link PortPlacement} of its source end. */
    static final String SOURCE_PORT = "LanneTia.layout.SOURCE_PORT_CONSTRAINT";
    /** Edge to the {@link PortPlacement} of its target end. */
    static final String TARGET_PORT = "LanneTia.layout.TARGET_PORT_CONSTRAINT";
}
