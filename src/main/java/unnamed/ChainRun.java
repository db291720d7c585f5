package unnamed;

import java.util.Collection;

/**
 * A layer of a {@link ChainList}: a type (0 normal, 1 label, 2 source group nodes, 3 target
 * group nodes), its position in the list and its nodes in order. The node list is held in a
 * cell so the crossing minimisation can swap a whole layer's order at once.
 */
public final class ChainRun implements Layer
{
    private final byte type;
    /**
     * Kept equal to the position in the ChainList, which renumbers it when layers before it come
     * or go.
     */
    int index;
    final ListCell cell;

    ChainRun(byte type, int index)
    {
        this.type = type;
        this.index = index;
        // Starts with an empty TreeList, so nodes() on a new layer needs no conversion.
        this.cell = new ListCell(new TreeList());
    }

    public final byte type() { return type; }
    public final byte getType() { return type; }
    public final byte getLayerKey() { return type; }

    public final int index() { return index; }
    public final int getIndex() { return index; }
    public final int getLevel() { return index; }

    /**
     * The nodes of this layer. When a plain list was put into the cell, it is turned into a
     * TreeList once, keeping the order.
     */
    public final TreeList nodes()
    {
        Object value = cell.value();
        if (value instanceof TreeList)
            return (TreeList) value;
        TreeList list = new TreeList();
        // A null value gives an empty layer.
        if (value != null)
            list.addAll((Collection) value);
        // Stored back so later calls return this same list and edits through it stay in the layer.
        cell.setValue(list);
        return list;
    }

    public final TreeList getNodes() { return nodes(); }
    public final TreeList getNodeList() { return nodes(); }

    /** Replaces the nodes of this layer by the given list, in its order. */
    public final void setNodes(LinkedNodeList nodes)
    {
        // Stored as is; the next nodes() call copies it into a TreeList unless it already is one.
        cell.setValue(nodes);
    }

    /** Appends the node at the end of this layer. */
    public final void add(Node2 node)
    {
        nodes().addLast(node);
    }

    public final void addNode(Node2 node)
    {
        add(node);
    }

    public final boolean remove(Node2 node)
    {
        return nodes().remove(node);
    }

    public final int size()
    {
        return nodes().size();
    }

    public String toString()
    {
        return "Layer " + index + " (type " + type + "): " + cell.value();
    }
}
