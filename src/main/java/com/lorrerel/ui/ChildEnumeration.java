/*
 * Turns each child object read from the underlying enumeration into the owner's cached tree node
 * as it is read.
 */
package com.lorrerel.ui;

import java.util.Enumeration;

final class ChildEnumeration extends MappingEnumeration {
  private AbstractTreeNode owner;

  ChildEnumeration(AbstractTreeNode owner, Enumeration enumeration) {
    super(owner, enumeration);
    this.owner = owner;
  }

  @Override
  protected final Object convert(Object childObject) {
    return owner.getNodeFor(childObject);
  }
}
