package unnamed;

/**
 * Allows pre- and post-setting the value of properties.
 */
public interface ValueAccessor extends ValueWriter, ValueReader {
    /**
     * Associates a value with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @param value
     *            the value to associate with this instance
     */
    void setValue(Object source, Object value);

    /**
     * Returns the value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the value associated with this instance
     */
    Object getValue(Object source);

    /**
     * Associates a boolean value with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @param value
     *            the value to associate with this instance
     */
    void setBooleanValue(Object source, boolean value);

    /**
     * Returns the boolean value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the value associated with this instance
     */
    boolean getBoolean(Object source);

    /**
     * Associates a double value with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @param value
     *            the value to associate with this instance
     */
    void setDoubleValue(Object source, double value);

    /**
     * Returns the double value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the value associated with this instance
     */
    double getDouble(Object source);

    /**
     * Associates an integer with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @param value
     *            the value to associate with this instance
     */
    void setIntValue(Object source, int value);

    /**
     * Returns the integer value associated with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @return the integer value associated with this instance
     */
    int getInt(Object source);

    /**
     * Same as getBoolean.
     */
    default boolean getBoolValue(Object source) {
        return getBoolean(source);
    }

    /**
     * Same as setBooleanValue.
     */
    default void setBoolValue(Object source, boolean value) {
        setBooleanValue(source, value);
    }

    /**
     * Same as getBoolean.
     */
    default boolean getBool(Object source) {
        return getBoolean(source);
    }

    /**
     * Same as setBooleanValue.
     */
    default void setBool(Object source, boolean value) {
        setBooleanValue(source, value);
    }
}
