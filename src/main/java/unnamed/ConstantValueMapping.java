/*
 * Value reader that ignores its argument and returns one fixed object. The numeric and boolean
 * reads cast that object, so they throw ClassCastException when it is not a Number or a Boolean.
 */
package unnamed;

final class ConstantValueMapping extends AbstractValueMapping
{
    private Object value;

    ConstantValueMapping(Object value)
    {
        this.value = value;
    }

    public final Object getValue(Object obj)
    {
        return value;
    }

    public final double getDouble(Object obj)
    {
        return ((Number) value).doubleValue();
    }

    public final int getInt(Object obj)
    {
        return ((Number) value).intValue();
    }

    public final boolean getBoolean(Object obj)
    {
        return ((Boolean) value).booleanValue();
    }
}
