/*
 * Object-to-object function; MappingIterator skips elements it maps to null.
 */
package com.lorrerel;

public abstract class ValueMapper {
  public abstract Object apply(Object o);
}
