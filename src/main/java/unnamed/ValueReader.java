package unnamed;

/**
 * Allows reading the value of properties.
 */
public interface ValueReader extends DataMap, NodeValueMap {
    /**
     * Returns the value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the value associated with this instance
     */
    Object getValue(Object source);

    /**
     * Returns the integer value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the integer value associated with this instance
     */
    int getInt(Object source);

    /**
     * Returns the double value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the double value associated with this instance
     */
    double getDouble(Object source);

    /**
     * Returns the boolean value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the boolean value associated with this instance
     */
    boolean getBoolean(Object source);

    /**
     * Same as getValue; a provider registered for a whole graph is read with the graph as key.
     */
    default Object get(Object source) {
        return getValue(source);
    }

    /**
     * Same as getValue.
     */
    default Object create(Object source) {
        return getValue(source);
    }
}
