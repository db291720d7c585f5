package unnamed;

/**
 * Gives the running layout pass for any key, so that code reading the saved grouping key while
 * this pass runs finds this pass.
 */
final class PassValueMapping extends AbstractValueMapping
{
    private final LayoutPass pass;

    PassValueMapping(LayoutPass pass)
    {
        this.pass = pass;
    }

    public final Object getValue(Object key)
    {
        // Every key, null included, maps to the same pass.
        return pass;
    }
}
