/*
 * Base class for value readers in which every accessor throws UnsupportedOperationException. A
 * subclass overrides only the reads its value type supports, and any other read fails at once.
 */
package unnamed;

public abstract class AbstractValueMapping
    implements ValueReader
{

    public AbstractValueMapping()
    {
    }

    public Object getValue(Object obj)
    {
        throw new UnsupportedOperationException();
    }

    public int getInt(Object obj)
    {
        throw new UnsupportedOperationException();
    }

    public double getDouble(Object obj)
    {
        throw new UnsupportedOperationException();
    }

    public boolean getBoolean(Object obj)
    {
        throw new UnsupportedOperationException();
    }
}
