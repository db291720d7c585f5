/*
 * Lazy iterator, kept one element ahead, that maps each source element through a ValueMapper and
 * skips elements the mapper turns into null.
 */
package com.lorrerel;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MappingIterator extends ReadOnlyIterator {
  private Iterator source;
  private ValueMapper mapper;
  private Object nextValue;

  public MappingIterator(Iterable source, ValueMapper mapper) {
    this.source = source.iterator();
    this.mapper = mapper;
    advance();
  }

  public final boolean hasNext() {
    return nextValue != null;
  }

  public final Object next() {
    if (nextValue == null) {
      throw new NoSuchElementException();
    }
    Object result = nextValue;
    advance();
    return result;
  }

  private void advance() {
    nextValue = null;
    if (source.hasNext()) {
      // Loops past null results; with source a,b,c and b mapping to null, the mapped values of a
      // and then c are returned.
      do {
        nextValue = mapper.apply(source.next());
      } while ((nextValue == null) && source.hasNext());
    }
  }
}
