/*
 * Fixed-size ring buffer of objects: offer and add write at writeIndex, poll and remove read at
 * readIndex, and each index wraps to zero when it reaches capacity. Nothing checks for a full or
 * empty queue, so callers must keep the item count within the size they asked for and test isEmpty
 * before reading.
 */
package unnamed;

public final class CircularQueue
{
    private Object[] buffer;

    private int start;

    private int capacity;

    private int readIndex;

    private int writeIndex;

    public CircularQueue(int i)
    {
        // One slot more than requested lets a full queue, with writeIndex just behind readIndex,
        // differ from an empty one, where the indexes are equal; for example, new CircularQueue(3)
        // holds 3 items in 4 slots.
        buffer = new Object[i + 1];
        start = 0;
        capacity = (i + 0 + 1);
        writeIndex = 0;
        readIndex = 0;
    }

    public final Object poll()
    {
        Object item = buffer[readIndex++];
        if (readIndex == capacity)
            readIndex = 0;
        return item;
    }

    public final Object remove()
    {
        Object item = buffer[readIndex++];
        if (readIndex == capacity)
            readIndex = 0;
        return item;
    }

    public final void offer(Object item)
    {
        buffer[writeIndex++] = item;
        if (writeIndex == capacity)
            writeIndex = 0;
    }

    public final void add(Object item)
    {
        buffer[writeIndex++] = item;
        if (writeIndex == capacity)
            writeIndex = 0;
    }

    public final void clear()
    {
        // Resetting both indexes empties the queue, but the old slots keep their references until
        // they are overwritten.
        writeIndex = 0;
        readIndex = 0;
    }

    public final int size()
    {
        // A negative difference means the writer has wrapped past the end; for example, capacity
        // 4, readIndex 3 and writeIndex 1 give 4 + (1 - 3) = 2 items.
        if ((writeIndex - readIndex) < 0)
            return capacity + (writeIndex - readIndex);
        else
            return (writeIndex - readIndex);
    }

    public final boolean isEmpty()
    {
        if (readIndex == writeIndex)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final String toString()
    {
        String s = "size=[" + size() + ']';
        // a wrapped queue runs from readIndex to the end of the buffer, then from 0 to writeIndex
        for (int i = readIndex; i < writeIndex || writeIndex < readIndex; i++)
        {
            if (i >= capacity)
            {
                break;
            }

            s += ' ' + buffer[i].toString();
        }

        if (writeIndex < readIndex)
        {
            for (int j = 0; j < writeIndex; j++)
            {
                s += ' ' + buffer[j].toString();
            }

        }
        return s;
    }
}
