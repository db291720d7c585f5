/*
 * Base iterator whose remove always throws UnsupportedOperationException.
 */
package com.lorrerel;

import java.util.Iterator;

public abstract class ReadOnlyIterator<T> implements Iterator<T> {
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
