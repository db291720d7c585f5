/*
 * Exposes a graph edge to scripts. Its geometry (frame, bezier splines, labelled part frames) is
 * read from the layout shapes registered under the edge's id. Weight and visibility go to the
 * document, and the set-based setters get a one-element set. Endpoints are found through the graph
 * node for the id and sorted into Entity, Junctor or Group by the document's parent and owner
 * tests. Equality and hashing rest on the element id from GraphElem.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.Marker;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.FLDocument;
import com.lannetia.app.AttributeNotFoundException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.python.core.PyDictionary;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

import unnamed.BaseLinkShape;
import unnamed.BezierPath;
import unnamed.CubicBezier;
import unnamed.LinkShape;
import unnamed.Rect2;
import unnamed.TailShape;

public class Edge extends GraphElem {

  public Edge(FLDocument document, ElementId elementId) {
    super(document, elementId);
  }

  @Override
  public boolean equals(Object obj) {
    // Only another Edge with the same id is equal; the hash code inherited from GraphElem is also
    // id-based, so the two agree.
    if (obj instanceof Edge && ((Edge) obj).getEIDObj().equals(eid)) {
      return true;
    } else {

      return false;
    }
  }

  @Override
  public boolean getIsEdge() {
    return true;
  }

  @Override
  public PyTuple getFrame() {
    Rect2 rect = null;

    // The layout may have no shapes for this id, giving null; the shapes are copied into an
    // ArrayList so iteration runs over a snapshot.
    Vector shapes = document.getDocumentLayout().getShapesOf(eid);
    if (shapes != null) {
      Iterator it = new ArrayList(shapes).iterator();
      while (it.hasNext()) {
        AbstractShape shape = (AbstractShape) it.next();
        // Only link and tail shapes widen the frame; labels and other shapes are ignored.
        if (shape instanceof LinkShape) {
          rect = rect == null ? shape.getBaseRect() : rect.union(shape.getBaseRect());
        } else if (shape instanceof TailShape) {
          rect = rect == null ? shape.getBaseRect() : rect.union(shape.getBaseRect());
        }
      }
    }
    if (rect != null) {
      return makePyTupleFromRect2(rect);
    } else {
      // Without a matching shape the shared empty-rect tuple is returned, never None.
      return zeroRectPyTuple;
    }
  }

  public PyList getSplines() {
    // Stays null, so scripts get None, when the layout has no shapes at all; with shapes but no
    // link shapes the result is an empty list.
    PyList splines = null;
    Vector shapes = document.getDocumentLayout().getShapesOf(eid);
    if (shapes != null) {
      splines = new PyList();
      Iterator it = new ArrayList(shapes).iterator();
      while (it.hasNext()) {
        AbstractShape shape = (AbstractShape) it.next();
        // Each cubic segment of every link shape becomes ((x,y) start, control1, control2, end),
        // appended in shape then segment order.
        if (shape instanceof BaseLinkShape) {
          BaseLinkShape linkShape = (BaseLinkShape) shape;
          BezierPath bp = linkShape.getSegments();
          Iterator bpit = bp.iterator();
          while (bpit.hasNext()) {
            CubicBezier newSpline = (CubicBezier) bpit.next();
            PyTuple start = makePyTupleFromPoint2(newSpline.start);
            PyTuple ctl1 = makePyTupleFromPoint2(newSpline.control1);
            PyTuple ctl2 = makePyTupleFromPoint2(newSpline.control2);
            PyTuple end = makePyTupleFromPoint2(newSpline.end);
            PyTuple fullSpline = new PyTuple(new PyObject[]{start, ctl1, ctl2, end});
            splines.add(fullSpline);
          }
        }
      }
    }
    return splines;
  }

  public PyDictionary getPartFrames() {
    PyDictionary frames = new PyDictionary();
    Vector shapes = document.getDocumentLayout().getShapesOf(eid);
    // The result is an empty dictionary, never None, when there are no shapes or none match.
    if (shapes != null) {
      frames = new PyDictionary();

      Iterator it = new ArrayList(shapes).iterator();
      while (it.hasNext()) {
        AbstractShape shape = (AbstractShape) it.next();
        Marker drawing = shape.getDrawing();
        // Only shapes drawn for an EdgeKey are considered; both hoist-cap payloads map to the
        // single key "hoistcap", so a later one overwrites an earlier one.
        if (drawing instanceof EdgeKey) {
          if (((EdgeKey) drawing).getPayload().equals("entityhoistcap") ||
                  ((EdgeKey) drawing).getPayload().equals("junctorhoistcap")) {
            frames.put("hoistcap", makePyTupleFromRect2(shape.getBaseRect()));
          } else if (((EdgeKey) drawing).getPayload().equals("annotation")) {
            frames.put("annotation", makePyTupleFromRect2(shape.getBaseRect()));
          } else if (((EdgeKey) drawing).getPayload().equals("weight")) {
            frames.put("weight", makePyTupleFromRect2(shape.getBaseRect()));
          }
        }
      }
    }
    return frames;
  }

  public void setWeight(double weight) {
    document.setEntityEdgeWeight(eid, weight);
  }

  public double getWeight() {
    return document.getEdgeWeight(eid);
  }

  public void setWeightVisible(boolean visible) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      // AttributeNotFoundException is swallowed, so a failed update is silent; the same applies to
      // setAnnotationVisible.
      document.setEdgeWeightVisibility(eids, false, visible);
    } catch (AttributeNotFoundException e) {
    }
  }

  public boolean getWeightVisible() {
    return document.isEdgeWeightShown(eid);
  }

  public void setAnnotationVisible(boolean visible) {
    try {
      HashSet eids = new HashSet();
      eids.add(eid);
      document.setEdgeAnnotationVisibility(eids, false, visible);
    } catch (AttributeNotFoundException e) {
    }
  }

  public boolean getAnnotationVisible() {
    return document.isEdgeAnnotated(eid);
  }

  public VertexElem getSource() {
    Vertex v;
    // No source vertex gives null. Classification order matters: a parent means Entity, otherwise
    // an owner means Junctor, and anything else falls through to Group.
    if ((v = document.getGraph().sourceOf(document.getNodeFor(eid))) == null) {
      return null;
    }
    if (document.hasParent(v.getId())) {
      return new Entity(document, v.getId());
    } else if (document.hasOwner(v.getId())) {
      return new Junctor(document, v.getId());
    } else {
      return new Group(document, v.getId());
    }
  }

  public VertexElem getTarget() {
    Vertex v;
    // Uses the same null handling and classification rules as getSource.
    if ((v = document.getGraph().targetOf(document.getNodeFor(eid))) == null) {
      return null;
    }
    if (document.hasParent(v.getId())) {
      return new Entity(document, v.getId());
    } else if (document.hasOwner(v.getId())) {
      return new Junctor(document, v.getId());
    } else {
      return new Group(document, v.getId());
    }
  }
}
