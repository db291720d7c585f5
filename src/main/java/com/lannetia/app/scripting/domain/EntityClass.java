/*
 * Wraps an entity class record for scripts by UUID, looking the record up through the domain
 * manager on every call. Writes go to document setters that take the record. Reads come from the
 * record directly. Effort is stored in seconds but exposed in days. getDomain finds the owning
 * domain by scanning every domain, since the record is not asked for its domain here.
 */
package com.lannetia.app.scripting.domain;

import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLDocument;
import com.lannetia.app.scripting.ScriptingException;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.logicgraph.entityclass.DomainRecord;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class EntityClass {
  private FLDocument document;
  /**
   * Only the UUID is kept; each accessor re-resolves it, so a handle stays valid across renames
   * but not after the class is removed.
   */
  private UUID uuid;
  
  public EntityClass(FLDocument document, com.lannetia.logicgraph.entityclass.EntityClass entityClass) {
    this.document = document;
    uuid = entityClass.getUuid();
  }

  public UUID getUUID() {
    return uuid;
  }

  public void setName(String name) {
    document.renameEntityClass(document.getDomainManager().findEntityClassById(uuid), name);
  }

  public String getName() {
    // If the lookup yields null, it is dereferenced directly and throws NullPointerException; the
    // other getters below behave the same way.
    return document.getDomainManager().findEntityClassById(uuid).getName();
  }

  public void setColor(Color color) {
    // The script color is copied channel by channel into a ColorRGB.
    document.setEntityClassColor(document.getDomainManager().findEntityClassById(uuid), new ColorRGB(color.getr(), color.getg(), color.getb()));
  }

  public Color getColor() {
    ColorRGB color = document.getDomainManager().findEntityClassById(uuid).getColor();
    return new Color(color.red, color.green, color.blue);
  }

  public void setEffort(double effort) {
    // Example: 1.5 days becomes 1.5 × 86400 = 129600 seconds.
    document.setEntityClassDefaultEffort(document.getDomainManager().findEntityClassById(uuid), effort * 86400.0); // Convert from days to seconds
  }

  public double getEffort() {
    // Example: a stored 43200 seconds reads back as 0.5 days.
    return document.getDomainManager().findEntityClassById(uuid).getEffort() / 86400.0; // Convert from seconds to days
  }
  
  public void setShowName(boolean state) {
    document.setEntityClassShowName(document.getDomainManager().findEntityClassById(uuid), state);
  }

  public boolean getShowName() {
    return document.getDomainManager().findEntityClassById(uuid).isShowName();
  }

  public void setWeight(double weight) {
    document.setEntityClassDefaultEdgeWeight(document.getDomainManager().findEntityClassById(uuid), weight);
  }

  public double getWeight() {
    return document.getDomainManager().findEntityClassById(uuid).getEdgeWeight();
  }

  public void setSymbol(Symbol symbol) {
    // A null argument stores Symbol.INHERITED rather than null; otherwise the symbol is rebuilt
    // from its generator and ID by the symbol manager.
    com.lorrerel.symbol.Symbol arciemsymbol = com.lorrerel.symbol.Symbol.INHERITED;

    if (symbol != null) {
      arciemsymbol = document.getSymbolManager().createSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
    }
    document.setEntityClassSymbol(document.getDomainManager().findEntityClassById(uuid), arciemsymbol);
  }
  
  public Symbol getSymbol() {
    // Unlike the graph wrappers, the NONE and INHERITED sentinels are not filtered out here; they
    // are wrapped like any other symbol.
    com.lorrerel.symbol.Symbol symbol = document.getDomainManager().findEntityClassById(uuid).getSymbol();
    return new Symbol(symbol.getGenerator(), symbol.getId());
  }
  
  public boolean getBuiltIn() {
    return document.getDomainManager().findEntityClassById(uuid).isBuiltIn();
  }
  
  public Domain getDomain() throws ScriptingException {
    // Cost grows with the total number of classes in all domains; the first domain holding this
    // UUID is returned.
    Iterator iterator = document.getDomainManager().getDomains().iterator();
    while (iterator.hasNext()) {
      DomainRecord domainRecord = (DomainRecord) iterator.next();
      for (com.lannetia.logicgraph.entityclass.EntityClass entityClass : (List<com.lannetia.logicgraph.entityclass.EntityClass>) domainRecord.getEntityClasses()) {
        if (entityClass.getUuid().equals(uuid)) {
          return new Domain(document, domainRecord);
        }
      }
    }
    throw new ScriptingException("EntityClass not in document");
  }

  public EntityClass duplicate() {
    com.lannetia.logicgraph.entityclass.EntityClass entityClass;
    EntityClass newEntityClass = null;
    
    // Built-in classes and missing records give null without asking the inspector to copy.
    if ((entityClass = document.getDomainManager().findEntityClassById(uuid)) != null && !entityClass.isBuiltIn()) {
      com.lannetia.logicgraph.entityclass.EntityClass newEntityClassRecord;
      
      if ((newEntityClassRecord = document.getView().getView().getActiveInspector().copyEntityClass(entityClass)) != null) {
        newEntityClass = new EntityClass(document, newEntityClassRecord);
      }
    }
    return newEntityClass;
  }
}
