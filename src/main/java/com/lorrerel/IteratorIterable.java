/*
 * Lets an existing Iterator drive a for-each loop; every call returns that same iterator, so it
 * yields only one pass.
 */
package com.lorrerel;

import java.util.Iterator;

public final class IteratorIterable implements Iterable {
  private Iterator iterator;

  public IteratorIterable(Iterator iterator) {
    this.iterator = iterator;
  }

  public final Iterator iterator() {
    return iterator;
  }
}
