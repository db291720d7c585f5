/*
 * Exposes a group vertex to scripts: title, color, symbol and collapse state are read and written
 * through the document. Children are found from the graph and sorted into Entity, Junctor or Group
 * wrappers by the same parent and owner tests that Edge uses for endpoints.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.CollectionUtil;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLDocument;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.python.core.PyList;

import unnamed.DateRangeShape;

public class Group extends VertexElem {

  public Group(FLDocument document, ElementId elementId) {
    super(document, elementId);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality needs another Group with the same id.
    if (obj instanceof Group && ((Group) obj).getEIDObj().equals(eid)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean getIsGroup() {
    return true;
  }

  public void setTitle(String title) {
    document.setEntityTitle(title, eid);
  }

  public String getTitle() {
    // Data is requested first, and a missing title reads as an empty string.
    document.requestData();
    Object ret;
    if ((ret = document.getEntityTitle(eid)) != null) {
      return (String) ret;
    } else {
      return "";
    }
  }

  public void setColor(Color color) {
    document.setEntityColor(new ColorRGB(color.getr(), color.getg(), color.getb()), eid);
  }

  public Color getColor() {
    ColorRGB colorRGB;

    // A group with no stored color reads as DateRangeShape.DEFAULT_COLOR.
    if ((colorRGB = document.getEntityColor(eid)) == null) {
      colorRGB = DateRangeShape.DEFAULT_COLOR;
    }
    return new Color(colorRGB.red, colorRGB.green, colorRGB.blue);
  }

  public void setSymbol(Symbol symbol) {
    com.lorrerel.symbol.Symbol arciemsymbol = null;

    if (symbol != null) {
      arciemsymbol = document.getSymbolManager().createSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
    }

    // Both sentinels, like a null argument, are stored as null.
    if ((arciemsymbol == com.lorrerel.symbol.Symbol.NONE) ||
        (arciemsymbol == com.lorrerel.symbol.Symbol.INHERITED)) {
      arciemsymbol = null;
    }

    document.setItemSymbol(arciemsymbol, eid);
  }

  public Symbol getSymbol() {
    // Compared with equals, and the result is used directly, so a null symbol from the document
    // would throw.
    com.lorrerel.symbol.Symbol symbol = document.getNodeSymbol(eid);
    if (symbol.equals(com.lorrerel.symbol.Symbol.NONE) ||
        symbol.equals(com.lorrerel.symbol.Symbol.INHERITED)) {
      return null;
    } else {
      return new Symbol(symbol.getGenerator(), symbol.getId());
    }
  }

  public void setCollapsed(boolean state) {
    // The third flag is false here and true in deepCollapse and deepExpand.
    document.setCollapsed(Collections.singleton(eid), state, false);
  }

  public boolean getCollapsed() {
    return document.isCollapsed(eid);
  }

  public void deepCollapse() {
    document.setCollapsed(Collections.singleton(eid), true, true);
  }

  public void deepExpand() {
    document.setCollapsed(Collections.singleton(eid), false, true);
  }

  public PyList getChildren() {
    HashSet children = new HashSet();
    try {
      // Each child is tested in order: a parent means Entity, otherwise an owner means Junctor,
      // and anything else is Group.
      ArrayList elems = CollectionUtil.toList(document.getGraph().childVerticesOf(document.getVertexFor(eid)));
      Iterator it = elems.iterator();
      while (it.hasNext()) {
        Vertex v = (Vertex) it.next();
        if (document.hasParent(v.getId())) {
          children.add(new Entity(document, v.getId()));
        } else if (document.hasOwner(v.getId())) {
          children.add(new Junctor(document, v.getId()));
        } else {
          children.add(new Group(document, v.getId()));
        }
      }
    } catch (InvalidGraphException ex) {
    }
    // Built from a HashSet, so the order is unspecified and equal-id wrappers appear once.
    return new PyList(children);
  }
  
}
