/*
 * Wraps any Iterator as a ReadOnlyIterator, forwarding hasNext and next unchanged to the wrapped
 * iterator.
 */
package com.lorrerel;

import java.util.Iterator;

public final class IteratorAdapter extends ReadOnlyIterator {
  private Iterator iterator;

  public IteratorAdapter(Iterator iterator) {
    this.iterator = iterator;
  }

  public final boolean hasNext() {
    return iterator.hasNext();
  }

  public final Object next() {
    return iterator.next();
  }
}
