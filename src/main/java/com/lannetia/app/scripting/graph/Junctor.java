/*
 * Exposes a junctor vertex to scripts, reading its operator from the document and setting it
 * through a one-element id set.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;
import com.lannetia.app.AttributeNotFoundException;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.util.HashSet;

public class Junctor extends VertexElem {

  public Junctor(FLDocument document, ElementId elementId) {
    super(document, elementId);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality needs another Junctor with the same id.
    if (obj instanceof Junctor && ((Junctor) obj).getEIDObj().equals(eid)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean getIsJunctor() {
    return true;
  }

  public void setOperator(VertexOperator operator) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      // AttributeNotFoundException is swallowed, so a failed update is silent.
      document.applyJunctorOperator(eids, false, operator);
    } catch (AttributeNotFoundException e) {
    }
  }

  public VertexOperator getOperator() {
    return document.getJunctorOperator(eid);
  }
}
