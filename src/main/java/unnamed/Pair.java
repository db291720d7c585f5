package unnamed;

import java.io.Serializable;

/**
 * A generic pair implementation that can be used to store pairs of objects
 * for example in lists or sets.
 */
public final class Pair implements Serializable {

    /**
     * Unlike second this is not final, but nothing here assigns it after construction; equals and
     * hashCode read it, so changing it would break hash-based lookups.
     */
    private Object first;
    /**
     * The second object in the pair.
     * <b>Must not be modified after creation because otherwise
     * the hashcode can not be relied on, anymore!</b><br>
     * Can be <code>null</code>.
     */
    public final Object second;

    /**
     * Create a new pair with a value of {@link #first}<code> = o1</code> and
     * a value of {@link #second}<code> = o2</code>.
     *
     * @param o1 The first object. Anything that support <code>null</code> in general.
     * @param o2 The second object. Same as <code>o1</code>.
     */
    private Pair(Object o1, Object o2) {
        this.first = o1;
        this.second = o2;
    }

    /**
     * Checks equality of this pair with the <code>other</code> one, through
     * checking equality of the <code>first</code> and <code>second</code>
     * objects of both pairs (by <code>equals</code>).
     * @return <code>other == this
     * || (other instanceof Pair
     * && ((first != null ? first.equals(((Pair)other).first) : ((Pair)other).first == null)
     * && (second != null ?
     * second.equals(((Pair)other).second) :
     * ((Pair)other).second == null)))</code>
     */
    public final boolean equals(Object other) {
        // Identity shortcut, which also makes a pair equal to itself when its elements are not
        // equal to themselves.
        if (other == this) { return true; }
        if (other instanceof Pair) {
            Pair p = (Pair) other;
            // Null-safe comparison: two null elements match, while a null never equals a non-null
            // element.
            if ((first != null ? first.equals(p.first) : p.first == null)
                    && (second != null ? second.equals(p.second) : p.second == null)) 
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns a hashcode that combines the hashcodes of the objects contained
     * in this pair. For the special cases of <code>null</code>-values the
     * pair hash one consitent hashcode for the case of <code>first == null
     * && second == null</code> and generates the hashcode from right or left
     * side only if on is <code>null</code>.
     * @return A hashcode for this pair.
     */
    public final int hashCode() {
        if (first != null) {
            // first is != null
            if (second != null) {
                // first and second are != null
                return first.hashCode() ^ (second.hashCode() >>> 1);
            } else {
                // first is != null 
                return first.hashCode();
            }
        } else if (second != null) {
            // first == null
            // second != null
            return second.hashCode() >>> 1;
        } else {
            // both == null
            return 666;
        }
    }

    /**
     * Creates a new string representation of this pair, i.e. <code>[0:0]</code> for
     * a pair whose first and second values are <code>0</code>. This only invokes
     * <code>String.valueOf()</code> to display the contents of first and second.
     * @return A new string that represents this pair.
     */
    public final String toString() {
        // Only an initial capacity; longer element strings just grow the buffer.
        StringBuffer b = new StringBuffer(50);
        b.append('[');
        b.append(first);
        b.append(':');
        b.append(second);
        b.append(']');
        return b.toString();
    }

    /**
     * Creates a new pair from <code>object1</code> and <code>object2</code>,
     * making <code>object1</code> the left and <code>object2</code> the
     * right hand side element of the created pair. Both objects may be
     * <code>null</code>.
     * @param object1 The object that will appear as left hand side in the
     * new pair.
     * @param object2 The object that will appear as right hand side in the new
     * pair.
     * @return A new pair with to sides for the two objects.
     */
    public static final Object of(Object object1, Object object2) {
        // Declared to return Object, so callers must cast to Pair.
        return new Pair(object1, object2);
    }
}
