/*
 * Array-backed stack in which top is the index of the last element, or -1 when empty. Push and pop
 * do no bounds checks, so the capacity fixed at construction must not be exceeded. The static
 * factories create the value-based comparators.
 */
package unnamed;

import java.util.Comparator;

public class ObjectStack
{
    private Object[] elements;

    private int top;

    public ObjectStack(int size)
    {
        elements = new Object[size];
        top = -1;
    }

    public final Object pop()
    {
        return elements[top--];
    }

    public final void push(Object obj)
    {
        elements[++top] = obj;
    }

    public final boolean isEmpty()
    {
        if (top < 0)
            return true;
        return false;
    }

    public ObjectStack()
    {
    }

    public static Comparator nodeIndexComparator(ValueReader reader)
    {
        return new NodeIndexComparator(reader);
    }

    public static Comparator intComparator(ValueReader reader)
    {
        return new IntComparator(reader);
    }

    public static Comparator doubleComparator(ValueReader reader)
    {
        return new DoubleComparator(reader);
    }
}
