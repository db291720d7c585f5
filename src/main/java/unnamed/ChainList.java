package unnamed;

import java.util.ArrayList;

/**
 * The layers of a layered graph in order. Layers are inserted and removed by position; the
 * positions of the others follow.
 */
public final class ChainList
{
    private final ArrayList runs = new ArrayList();

    public ChainList()
    {
    }

    public final int size() { return runs.size(); }
    public final ChainRun get(int index) { return (ChainRun) runs.get(index); }
    /** The cell holding the node list of the layer at the index. */
    public final ListCell cellAt(int index) { return get(index).cell; }

    /** Inserts a new empty layer of the given type at the position and returns it. */
    public final ChainRun add(byte type, int position)
    {
        // position may equal size, which appends the layer at the end.
        if (position < 0 || position > runs.size())
            throw new IndexOutOfBoundsException("Layer position " + position + " of " + runs.size());
        ChainRun run = new ChainRun(type, position);
        runs.add(position, run);
        // The new layer got its index in the constructor; only the layers after it change
        // position.
        renumber(position + 1);
        return run;
    }

    /** Removes the layer at the position; the layers after it move up. */
    public final void removeRun(int position)
    {
        // An out-of-range position throws from the ArrayList; the removed layer keeps its old
        // index.
        runs.remove(position);
        // The layer now at position is the one that followed the removed one, so renumbering
        // includes it.
        renumber(position);
    }

    /**
     * A new, empty list of layers for the same graph. Stages lay a part of the graph out into it
     * and merge the result back (see {@link LayerMerger}), so it starts empty.
     */
    public final ChainList newList() { return new ChainList(); }
    private void renumber(int from)
    {
        for (int i = from; i < runs.size(); i++)
            ((ChainRun) runs.get(i)).index = i;
    }

    public String toString()
    {
        return runs.toString();
    }
}
