/*
 * Holds a named domain made of an attribute map (name, built-in and hidden flags) and an ordered
 * list of EntityClass objects. The list is exposed only through a read-only view, and every change
 * goes through the add, insert and remove methods, which take a CompoundEdit. clone and copy both
 * build a new record from the attribute map and clone each entity class. clone keeps the record's
 * uuid and the classes' uuids, while copy renames the record, clears the built-in flags and gives
 * every class a fresh uuid. toElement and fromElement write and read an attributes element
 * followed by one entityClass element per class.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.AttributeMap;
import com.lorrerel.UndoableList;
import com.lannetia.app.FLRes;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import unnamed.ElementConvertible;
import unnamed.XmlConvertible;
import unnamed.XmlUtils;

public final class DomainRecord implements XmlConvertible, ElementConvertible, Cloneable {
  private AttributeMap attributes;
  private UndoableList entityClasses;
  private List entityClassView;
  /**
   * Kept outside the attribute map, so it is not written by toFragment, and a record read back
   * through fromElement gets a new random uuid.
   */
  private UUID uuid;

  public DomainRecord(final String name, final boolean builtIn) {
    this(name, builtIn, false);
  }

  /**
   * Each setter passes a null edit, so building a record records nothing for undo.
   */
  public DomainRecord(final String name, final boolean builtIn, final boolean hidden) {
    initialize(new AttributeMap());
    setName(name, null);
    setBuiltIn(builtIn, null);
    setHidden(hidden, null);
  }
  
  /**
   * Shared by the public and private constructors, so each new record starts with an empty class
   * list and a random uuid. The unmodifiable view wraps the live list, so it shows later additions
   * and removals.
   */
  private void initialize(final AttributeMap attributes) {
    this.attributes = attributes;
    entityClasses = new UndoableList();
    entityClassView = Collections.unmodifiableList(entityClasses);
    uuid = UUID.randomUUID();
  }
  
  /**
   * Used by clone, copy and fromElement to start from a new AttributeMap built from the given one.
   */
  private DomainRecord(final AttributeMap attributes) {
    initialize(new AttributeMap(attributes));
  }
  
  @Override
  protected final Object clone() throws CloneNotSupportedException {
    DomainRecord domainRecord = new DomainRecord(attributes);
    Iterator i = entityClasses.iterator();
    while (i.hasNext()) {
      EntityClass entityClass = (EntityClass) i.next();
      domainRecord.entityClasses.add(entityClass.clone());
    }
    // Overwrites the random uuid that initialize assigned, so the clone has the same identity as
    // this record.
    domainRecord.uuid = uuid;
    return domainRecord;
  }
  
  public final DomainRecord copy() {
    DomainRecord domainRecord = new DomainRecord(attributes);
    domainRecord.setName(FLRes.INSTANCE.format("fl.0.copy", new String[] { getName() }), null);
    domainRecord.setBuiltIn(false, null);
    Iterator i = entityClasses.iterator();
    while (i.hasNext()) {
      EntityClass entityClass = (EntityClass) i.next();
      EntityClass entityClassCopy = (EntityClass) entityClass.clone();
      // A fresh uuid and a cleared built-in flag on every class copy keep the duplicated domain
      // from reusing this domain's class identities.
      entityClassCopy.setUuid(UUID.randomUUID(), null);
      entityClassCopy.setBuiltIn(false, null);
      domainRecord.entityClasses.add(entityClassCopy);
    }
    return domainRecord;
  }
  
  public final UUID getUuid() {
    return uuid;
  }

  public final String getName() {
    return (String) getAttribute("name");
  }
  
  public final void setName(final String name, UndoableEdit edit) {
    setAttribute("name", name, edit);
  }

  public final boolean isBuiltIn() {
    // Unlike isHidden, this expects the attribute to be present, because unboxing a missing value
    // throws NullPointerException.
    return ((Boolean) getAttribute("builtIn")).booleanValue();
  }

  private void setBuiltIn(final boolean builtIn, UndoableEdit edit) {
    setAttribute("builtIn", builtIn, null);
  }

  public final boolean isHidden() {
    Object hidden = getAttribute("hidden");
    // A missing hidden attribute reads as false.
    return (hidden != null) ? ((Boolean) hidden).booleanValue() : false;
  }

  public final void setHidden(final boolean hidden, UndoableEdit edit) {
    setAttribute("hidden", hidden ? Boolean.TRUE : Boolean.FALSE, edit);
  }

  private Object getAttribute(final String name) {
    return attributes.get(name);
  }
  
  private void setAttribute(final String name, final Object value, final UndoableEdit edit) {
    attributes.setValue(name, value, edit);
  }

  /**
   * Callers can read and iterate the view, but any attempt to modify it throws
   * UnsupportedOperationException.
   */
  public final List getEntityClasses() {
    return entityClassView;
  }
  
  /**
   * fromElement passes a null edit here when it loads classes.
   */
  public final void addEntityClass(final EntityClass entityClass, final CompoundEdit edit) {
    entityClasses.addWithEdit(entityClass, edit);
  }

  public final void insertEntityClass(final EntityClass entityClass, final int index, final CompoundEdit edit) {
    entityClasses.insertWithEdit(index, entityClass, edit);
  }

  public final void removeEntityClass(final EntityClass entityClass, final CompoundEdit edit) {
    entityClasses.removeWithEdit(entityClass, edit);
  }

  /** {@inheritDoc} */
  @Override
  public final Element toElement(Document document, boolean asReference) {
    Element element = XmlUtils.createElement(document, "domain");
    element.appendChild(toFragment(document));
    return element;
  }
  
  public final DocumentFragment toFragment(Document document) {
    DocumentFragment fragment = document.createDocumentFragment();
    // An empty attribute map writes no attributes element at all.
    if (attributes.size() > 0) {
      fragment.appendChild(attributes.toElement(document, false));
    }
    Iterator i = getEntityClasses().iterator();
    while (i.hasNext()) {
      EntityClass entityClass = (EntityClass) i.next();
      fragment.appendChild(entityClass.toElement(document, false));
    }
    return fragment;
  }
  
  public static DomainRecord fromElement(final Element element) {
    Element e = XmlUtils.findChild(element, "attributes");
    // The record is built from the attributes child, and the entityClass children are then added
    // in document order, so the class order survives a round trip.
    DomainRecord domainRecord = new DomainRecord(new AttributeMap(e));
    Iterator i = XmlUtils.findChildren(element, "entityClass").iterator();
    while (i.hasNext()) {
      e = (Element) i.next();
      domainRecord.addEntityClass(EntityClass.fromElement(e), null);
    }
    return domainRecord;
  }
}
