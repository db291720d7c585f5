package unnamed;

/**
 * Two data providers asked in turn: ChainedDataProvider reads from the first and falls back to
 * the second.
 */
final class RouterSupport
{
    private final ValueReader first;
    private final ValueReader second;

    RouterSupport(ValueReader first, ValueReader second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Static accessors to the pair; each returns what was passed to the constructor, unchecked.
     */
    static ValueReader first(RouterSupport support)
    {
        return support.first;
    }

    static ValueReader second(RouterSupport support)
    {
        return support.second;
    }
}
