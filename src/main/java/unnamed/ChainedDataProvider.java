/*
 * Joins the two providers held by a RouterSupport into one. Reads ask the first provider and fall
 * back to the second when it returns null, and writes go only to the second. Every typed getter
 * and setIntValue throws IllegalStateException, so callers must use the Object forms.
 */
package unnamed;

final class ChainedDataProvider implements ValueWriter {

    private final RouterSupport primary;

    ChainedDataProvider(RouterSupport primary) {
        this.primary = primary;
    }

    public final Object getValue(Object o) {
        Object v;
        // A null from the first provider counts as absent, so a null stored there never hides the
        // second provider's value.
        if ((v = RouterSupport.first(primary).getValue(o)) != null) {
            return v;
        } else {
            return RouterSupport.second(primary).getValue(o);
        }
    }

    public final int getInt(Object o) {
        throw new IllegalStateException("Only get(Object) may be used");
    }

    public final double getDouble(Object o) {
        throw new IllegalStateException("Only get(Object) may be used");
    }

    public final boolean getBoolean(Object o) {
        throw new IllegalStateException("Only get(Object) may be used");
    }

    /**
     * The second provider must also be a ValueWriter; otherwise the cast throws
     * ClassCastException.
     */
    public final void setValue(Object o, Object value) {
        ((ValueWriter) RouterSupport.second(primary)).setValue(o, value);
    }

    public final void setIntValue(Object o, int i) {
        throw new IllegalStateException("Only set(Object) may be used");
    }
}
