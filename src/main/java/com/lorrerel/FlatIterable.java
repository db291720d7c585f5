/*
 * Flattens an iterable of iterables into one read-only stream of their elements. The object is its
 * own iterator, so it can be walked only once.
 */
package com.lorrerel;

import java.util.Iterator;
import java.util.NoSuchElementException;

final public class FlatIterable extends ReadOnlyIterator implements Iterable {
    private Iterator outer;
    private Iterator inner;
    
    public FlatIterable(Iterable iterable) {
        outer = iterable.iterator();
        inner = null;
        // An empty outer iterable leaves inner null, which makes hasNext false from the start.
        if (outer.hasNext()) {
            inner = ((Iterable)outer.next()).iterator();
        }
    }

    @Override
    final public boolean hasNext() {
        boolean result = false;
        // Moves past any empty inner iterables until it finds an element or runs out of outer
        // ones, so an empty list in the middle yields nothing.
        while (inner != null && ! result) {
            if (inner.hasNext()) {
                result = true;
            } else {
                if (outer.hasNext()) {
                    inner = ((Iterable)outer.next()).iterator();
                } else {
                    inner = null;
                }
            }
        }
        return result;
    }

    @Override
    final public Object next() {
        // Calls hasNext first so that inner already points at a non-empty iterator before next is
        // taken from it.
        if (! hasNext()) {
            throw new NoSuchElementException();
        }
        return inner.next();
    }

    @Override
    final public Iterator iterator() {
        return this;
    }
}
