package unnamed;

/**
 * Allows post-setting the value of properties.
 */
public interface ValueWriter extends ValueReader {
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
     * Associates an integer with the given object instance.
     *
     * @param source
     *            the reference to the instance
     * @param value
     *            the value to associate with this instance
     */
    void setIntValue(Object source, int value);
}
