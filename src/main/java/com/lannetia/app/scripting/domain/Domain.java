/*
 * Wraps a domain record for scripts by keeping only the document and the record's UUID. Almost
 * every call looks the record up again through the document's domain manager, so results follow
 * the current document; only the entity class list is cached. Edits are handed to the document
 * (rename) or to the active inspector of the document's view (hide, create, remove, export, copy).
 * Entity classes come back as EntityClass handles built from their records.
 */
package com.lannetia.app.scripting.domain;

import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.entityclass.DomainRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.python.core.PyList;

public class Domain {

  private FLDocument document;
  /**
   * The UUID is the only link to the record; the record itself is never held, so a deleted domain
   * shows up as a null lookup on the next call.
   */
  private UUID uuid;
  /**
   * Built on the first getEntityClasses call and then reused; nothing in this class rebuilds it,
   * so classes added or removed later are not reflected.
   */
  private PyList entityClasses;

  public Domain(FLDocument document, DomainRecord domainRecord) {
    this.document = document;
    uuid = domainRecord.getUuid();
  }

  public UUID getUUID() {
    return uuid;
  }

  public void setName(String name) {
    // The lookup result goes to the document unchecked; the document does the rename.
    document.renameDomain(document.getDomainManager().findDomainById(uuid), name);
  }
  
  public String getName() {
    return document.getDomainManager().findDomainById(uuid).getName();
  }
  
  public boolean getBuiltIn() {
    DomainRecord domainRecord;
    // A UUID that no longer resolves reads as not built-in.
    if ((domainRecord = document.getDomainManager().findDomainById(uuid)) != null) {
      return domainRecord.isBuiltIn();
    }
    return false;
  }
  
  public void setHidden(boolean isHidden) {
    DomainRecord domainRecord;
    
    // When the record is gone the call does nothing; hiding is done by the inspector, not by
    // changing the record here.
    if ((domainRecord = document.getDomainManager().findDomainById(uuid)) != null) {
      if (isHidden) {
        document.getView().getView().getActiveInspector().hide(domainRecord);
      } else {
        document.getView().getView().getActiveInspector().unhide(domainRecord);
      }
    }
  }
  
  public boolean getHidden() {
    DomainRecord domainRecord;
    if ((domainRecord = document.getDomainManager().findDomainById(uuid)) != null) {
      return domainRecord.isHidden();
    }
    return false;
  }
  
  public PyList getEntityClasses() {
    if (entityClasses == null) {
      // Each wrapper is a fresh object, so the set does not merge classes, and the list order
      // follows HashSet iteration rather than the record's order.
      HashSet entityClassesSet = new HashSet();
      DomainRecord domainRecord;

      // A missing domain still yields, and caches, an empty list.
      if ((domainRecord = document.getDomainManager().findDomainById(uuid)) != null) {
        for (com.lannetia.logicgraph.entityclass.EntityClass entityClass : (List<com.lannetia.logicgraph.entityclass.EntityClass>) domainRecord.getEntityClasses()) {
          entityClassesSet.add(new com.lannetia.app.scripting.domain.EntityClass(document, entityClass));
        }
      }
      entityClasses = new PyList(Collections.unmodifiableSet(entityClassesSet));
    }
    return entityClasses;
  }

  public com.lannetia.app.scripting.domain.EntityClass getEntityClassByName(String name) {
    DomainRecord domainRecord;

    // Linear scan with a case-sensitive match; the first class with that name wins, and null means
    // no match or no domain.
    if ((domainRecord = document.getDomainManager().findDomainById(uuid)) != null) {
      for (com.lannetia.logicgraph.entityclass.EntityClass entityClass : (List<com.lannetia.logicgraph.entityclass.EntityClass>) domainRecord.getEntityClasses()) {
        if (entityClass.getName().equals(name)) {
          return new com.lannetia.app.scripting.domain.EntityClass(document, entityClass);
        }
      }
    }
    return null;
  }
  
  /**
   * The class is created in this domain. Returns null when creation fails; a null name leaves the
   * default name.
   */
  public EntityClass newEntityClass(String name) {
    com.lannetia.logicgraph.entityclass.EntityClass entityClass;
    EntityClass newEntityClass = null;
    // Creation goes through the inspector for this domain's record; a null result skips the
    // wrapper and the method returns null.
    if ((entityClass = document.getView().getView().getActiveInspector().createEntityClass(document.getDomainManager().findDomainById(uuid))) != null) {
      newEntityClass = new EntityClass(document, entityClass);
      if (name != null) {
        newEntityClass.setName(name);
      }
    }
    return newEntityClass;
  }
  
  public void deleteEntityClass(EntityClass entityClass) {
    com.lannetia.logicgraph.entityclass.EntityClass record;
    
    // The class is found by UUID across the whole domain manager, and membership in this domain is
    // not checked; a null argument or unknown UUID does nothing.
    if (entityClass != null && (record = document.getDomainManager().findEntityClassById(entityClass.getUUID())) != null) {
      document.getView().getView().getActiveInspector().removeEntityClass(record);
    }
  }
  
  public boolean export(String path) {
    DomainRecord domainRecord;
    boolean success;

    // A missing domain gives false without calling the inspector; otherwise the inspector's result
    // is passed back.
    if ((domainRecord = document.getDomainManager().findDomainById(uuid)) == null) {
      success = false;
    } else {
      success = document.getView().getView().getActiveInspector().exportDomain(domainRecord, path);
    }

    return success;
  }
  
  public Domain duplicate() {
    DomainRecord domainRecord;
    Domain newDomain = null;
    
    // Null comes back when either the domain or the copy is missing; the new handle is keyed by
    // the copy's UUID.
    if ((domainRecord = document.getDomainManager().findDomainById(uuid)) != null) {
      DomainRecord newDomainRecord;
      if ((newDomainRecord = document.getView().getView().getActiveInspector().copyDomain(domainRecord)) != null) {
        newDomain = new Domain(document, newDomainRecord);
      }
    }
    return newDomain;
  }
  
}
