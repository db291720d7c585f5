package unnamed;

/**
 * Merges the layers of one part of a graph into the layers of the whole: layer i of the part
 * joins layer i of the whole, after its nodes; missing layers are added at the end.
 */
final class LayerMerger
{
    LayerMerger()
    {
    }

    public final void merge(ChainList from, ChainList into)
    {
        for (int i = 0; i < from.size(); i++)
        {
            ChainRun source = from.get(i);
            // A missing layer is appended with the source layer's type; i equals into.size() then,
            // so the indices stay aligned.
            ChainRun target = i < into.size() ? into.get(i) : into.add(source.type(), into.size());
            TreeList nodes = source.nodes();
            for (ListCell cell = nodes.headNode(); cell != null; cell = cell.next())
                target.add((Node2) cell.value());
        }
    }
}
