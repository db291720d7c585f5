/*
 * Exposes an entity vertex to scripts. Most getters read through the document and map missing or
 * non-numeric values to defaults (empty title, zero numbers, null dates and symbols). Setters hand
 * single-element id sets to the document's set-based updates and ignore
 * AttributeNotFoundException. Effort is converted between script days and stored seconds.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;
import com.lannetia.app.AttributeNotFoundException;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.scripting.domain.EntityClass;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Date;

import java.util.HashSet;

public class Entity extends VertexElem {

  public Entity(FLDocument document, ElementId elementId) {
    super(document, elementId);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality needs another Entity with the same id; an equal-id Junctor or Group does not match.
    if (obj instanceof Entity && ((Entity) obj).getEIDObj().equals(eid)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean getIsEntity() {
    return true;
  }

  public void setTitle(String title) {
    document.setEntityTitle(title, eid);
  }

  public String getTitle() {
    // Data is requested before reading, and a missing title reads as an empty string rather than
    // None.
    document.requestData();
    Object ret;
    if ((ret = document.getEntityTitle(eid)) != null) {
      return (String) ret;
    } else {
      return "";
    }
  }

  public void setConfidence(double confidence) {
    // The plain double is wrapped as a FuzzyBoolean, and getConfidence turns the stored value back
    // with coerceToDouble.
    document.setEntityConfidence(eid, new FuzzyBoolean(confidence));
  }

  public double getConfidence() {
    return FuzzyBoolean.coerceToDouble(document.getConfidenceValue(eid));
  }

  public boolean getCanDrive() {
    // True exactly when the document holds a confidence value for this entity.
    return document.hasConfidenceValue(eid);
  }

  public void setCompletion(double completion) {
    document.setEntityCompletionUndoable(eid, Double.valueOf(completion));
  }

  public double getCompletion() {
    Object ret;
    // A missing or non-numeric completion reads as 0.
    if ((ret = document.getCompletion(eid)) instanceof Number) {
      return ((Number) ret).doubleValue();
    } else {
      return 0;
    }
  }

  public void setEffort(double effortInDays) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      // Example: 2 days becomes 172800 seconds before it is stored.
      double effort = effortInDays * 86400.0;
      document.setEffortForSet(eids, false, Double.valueOf(effort));
    } catch (AttributeNotFoundException e) {
    }
  }

  public double getEffort() {
    Object ret;
    if ((ret = document.getEffort(eid)) instanceof Number) {
      // Example: 259200 stored seconds read as 3.0 days; a missing value reads as 0.
      return ((Number) ret).doubleValue() / 86400.0;
    } else {
      return 0;
    }
  }

  public void setStartDate(FLDate startDate) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      FLDate chosenDate = startDate;
      // The third argument is never null, while the fourth is passed as given, so a null request
      // reaches the document alongside a freshly built FLDate; setEndDate does the same with its
      // final flag set to true.
      if (chosenDate == null) {
        chosenDate = new FLDate();
      }
      document.setDatesForSet(eids, false, chosenDate, startDate, false);
    } catch (AttributeNotFoundException e) {
    }
  }

  public FLDate getStartDate() {
    FLDate ret;
    if ((ret = (FLDate) document.getStartDate(eid)) != null) {
      // The stored date is wrapped in the scripting Date type, which the return type shows to be
      // an FLDate.
      return new Date(ret);
    } else {
      return null;
    }
  }

  public void setEndDate(FLDate endDate) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      FLDate chosenDate = endDate;
      if (chosenDate == null) {
        chosenDate = new FLDate();
      }
      document.setDatesForSet(eids, false, chosenDate, endDate, true);
    } catch (AttributeNotFoundException e) {
    }
  }

  public FLDate getEndDate() {
    FLDate ret;

    if ((ret = (FLDate) document.getEndDate(eid)) != null) {
      return new Date(ret);
    } else {
      return null;
    }
  }

  public void setSymbol(Symbol symbol) {
    com.lorrerel.symbol.Symbol arciemsymbol = null;

    if (symbol != null) {
      arciemsymbol = document.getSymbolManager().createSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
    }

    // Both sentinels are stored as null, the same as a null argument, so scripts cannot set NONE
    // or INHERITED explicitly.
    if ((arciemsymbol == com.lorrerel.symbol.Symbol.NONE) ||
        (arciemsymbol == com.lorrerel.symbol.Symbol.INHERITED)) {
      arciemsymbol = null;
    }

    document.setItemSymbol(arciemsymbol, eid);
  }

  public Symbol getSymbol() {
    com.lorrerel.symbol.Symbol symbol;

    // Reads the node symbol, while getInheritedSymbol reads the item symbol; both turn the
    // sentinels into None by reference comparison.
    if (((symbol = document.getNodeSymbol(eid)) == com.lorrerel.symbol.Symbol.NONE) ||
        (symbol == com.lorrerel.symbol.Symbol.INHERITED)) {
      return null;
    } else {
      return new Symbol(symbol.getGenerator(), symbol.getId());
    }
  }

  public Symbol getInheritedSymbol() {
    com.lorrerel.symbol.Symbol symbol;

    if (((symbol = document.getItemSymbol(eid)) == com.lorrerel.symbol.Symbol.NONE) ||
        (symbol == com.lorrerel.symbol.Symbol.INHERITED)) {
      return null;
    } else {
      return new Symbol(symbol.getGenerator(), symbol.getId());
    }
  }

  public void setEntityClass(EntityClass entityClass) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      // A null argument fails at getUUID, since only AttributeNotFoundException is caught.
      document.applyEntityClass(eids, false, document.getDomainManager().findEntityClassById(entityClass.getUUID()));
    } catch (AttributeNotFoundException e) {
    }
  }
  
  public EntityClass getEntityClass() {
    return new EntityClass(document, document.getEntityClass(eid));
  }
 
  public int getEntityID() {
    Object ret;
    // A missing or non-numeric id reads as 0.
    if ((ret = document.getEntityId(eid)) instanceof Number) {
      return ((Number) ret).intValue();
    } else {
      return 0;
    }
  }
  
}
