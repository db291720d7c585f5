package unnamed;

/**
 * Cell value of the user-attribute table: a String, Integer, Double or Boolean, or an
 * AttributeType where the selected elements disagree.
 */
final class AttributeValue
{
    private final Object value;

    AttributeValue(UserAttributesInspector inspector, Object value)
    {
        this.value = value;
    }

    final Object getValue()
    {
        return value;
    }

    public final String toString()
    {
        // A null value shows as an empty cell. An AttributeType shows its label.
        return value == null ? "" : value.toString();
    }
}
