package unnamed;

/**
 * Keys under which label layouts are registered with a graph.
 */
public interface LabelLayoutKeys {
    /**
     * Plain strings used as keys, so any two equal strings select the same registered value.
     */
    Object EDGE_LABEL_LAYOUT_KEY = edgeLabelLayoutKey();
    Object NODE_LABEL_LAYOUT_KEY = nodeLabelLayoutKey();

    /**
     * Both keys are resolved once, when the interface is first loaded.
     */
    static Object edgeLabelLayoutKey() {
        return "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY";
    }

    public static Object nodeLabelLayoutKey() {
        return "LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY";
    }
}
