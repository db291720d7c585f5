package unnamed;

/**
 * Switches a layout graph can carry.
 */
final class PropertyKeys
{
    /**
     * Holds only constants. The private constructor prevents instances.
     */
    private PropertyKeys()
    {
    }

    /** When data is registered under this key, group nodes are laid out as plain nodes. */
    static final String ENABLED = "LanneTia.layout.IGNORE_GROUPING";
}
