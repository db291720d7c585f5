package unnamed;

/**
 * Merges the layers laid out for one group into the layers of its parent. The alignment says
 * where the shorter list of layers is put against the longer one: 18 at the first layer, 34 at
 * the last layer, 66 in the middle.
 */
final class SweepContext
{
    static final int ALIGN_START = 18;
    static final int ALIGN_END = 34;
    static final int ALIGN_CENTER = 66;

    private final int alignment;

    SweepContext(int alignment)
    {
        this.alignment = alignment;
    }

    /**
     * Adds the nodes of every layer of source to a layer of target, adding new layers to target
     * first when it has fewer than source. Source is left as it was.
     */
    final void connect(ChainList source, ChainList target)
    {
        int n = source.size();
        // Only ALIGN_END grows target at the front; any other value except ALIGN_CENTER acts like
        // ALIGN_START.
        boolean atEnd = alignment != ALIGN_END;
        // For the end alignment with source 5 and target 3, front is 2, so source layers 1 and
        // then 0 give the types of the new front layers.
        int front = alignment == ALIGN_END ? n - target.size()
            : alignment == ALIGN_CENTER ? (n - target.size()) / 2 : 0;
        // The loop does not run when target already has at least n layers.
        for (int i = target.size(); i < n; i++)
        {
            // New layers take the type of the source layer they will receive.
            if (atEnd)
                target.add(source.get(target.size() + front).getType(), target.size());
            else
                target.add(source.get(--front).getType(), 0);
            // The middle alignment grows the list on both sides in turn.
            if (alignment == ALIGN_CENTER)
                atEnd = !atEnd;
        }
        int offset;
        switch (alignment)
        {
            case ALIGN_END:
                // Once target has grown, it holds at least n layers; a target of 5 and a source of
                // 3 give offset 2 at the end and 1 in the middle.
                offset = target.size() - n;
                break;
            case ALIGN_CENTER:
                offset = (target.size() - n) / 2;
                break;
            default:
                offset = 0;
                break;
        }
        for (int i = 0; i < n; i++)
        {
            ChainRun into = target.get(offset + i);
            for (ListCell c = source.get(i).nodes().headNode(); c != null; c = c.next())
                into.add((Node2) c.value());
        }
    }
}
