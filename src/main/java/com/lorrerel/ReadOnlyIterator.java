package com.lorrerel;

import java.util.Iterator;

public abstract class ReadOnlyIterator implements Iterator {
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
