package unnamed;

/**
 * A value type of the user-attribute table. The concrete types carry the Java class of their
 * values; the label-only ones stand in a cell for mixed values or for names that only part of the
 * selection has, and show their label there.
 */
final class AttributeType
{
    private final String label;
    private final String typeName;
    private final Class valueClass;

    AttributeType(String labelKey, String typeName, Class valueClass)
    {
        // The label is looked up once, so UserAttributesInspector.resources must be loaded before
        // any type is made.
        this.label = UserAttributesInspector.resources.getString(labelKey);
        this.typeName = typeName;
        this.valueClass = valueClass;
    }

    AttributeType(String labelKey)
    {
        // Label-only type: it has no type name and no value class.
        this(labelKey, null, null);
    }

    /**
     * Null for the label-only types.
     */
    final Class getValueClass()
    {
        return valueClass;
    }

    /**
     * The type column's text; a label-only type shows its label.
     */
    final String getTypeName()
    {
        return typeName != null ? typeName : label;
    }

    public final String toString()
    {
        return label;
    }
}
