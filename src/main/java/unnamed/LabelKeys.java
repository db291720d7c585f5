package unnamed;

/**
 * Keys under which a layout graph holds the data of labels and group nodes.
 */
final class LabelKeys
{
    /**
     * Holds constants only. The strings are the lookup keys, so changing one loses data stored
     * under the old string.
     */
    private LabelKeys()
    {
    }

    /** Node to the insets (one margin for all four sides) of a group node. */
    static final String INSETS_KEY = "LanneTia.layout.GROUP_NODE_INSETS";

    /** Label to whether it takes part in the automatic labeling. */
    static final String NODE_LABEL_KEY = "LanneTia.layout.NODE_LABEL_SELECTION";
    /**
     * Same meaning as NODE_LABEL_KEY, for edge and port labels.
     */
    static final String EDGE_LABEL_KEY = "LanneTia.layout.EDGE_LABEL_SELECTION";
    static final String PORT_LABEL_KEY = "LanneTia.layout.PORT_LABEL_SELECTION";

    /** Label model to use instead of the labels' own. */
    static final String MODEL = "LanneTia.layout.LABEL_MODEL";

    /** Holds the layout data of a grouping pass that was saved while an inner pass ran. */
    static final String SAVED_KEY = "LanneTia.layout.SAVED_GROUPING";
}
