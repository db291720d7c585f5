/*
 * Works as an ElementFactory: createElement receives the XML document being built and one element
 * id, and returns either an extra element or null. Entity and junctor vertices are looked up in
 * the layout by their own id, or by their visible representative when hidden, and get x, y, width
 * and height. Edge2 elements get a path attribute plus the union of all their shape rectangles.
 * The isWidthChanged setting gates every bounds output and isHeightChanged gates the bezier lists,
 * so with both off, vertices yield null and edges an empty path.
 */
package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementFactory;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.BaseLinkShape;
import unnamed.BezierPath;
import unnamed.CubicBezier;
import unnamed.Rect2;
import unnamed.XmlUtils;

/**
 * Builds the extra exportAttributes element for each exported vertex or edge: bounds for entities
 * and junctors, and bounds plus Bezier paths for edges. Keeps per-group offsets across
 * calls, so one instance should serve a single export.
 */
final class ExtendedXmlExporter
    implements ElementFactory
{
    private FLDocument document;
    /**
     * Maps a representative vertex id to a one-element int array holding the next x offset to hand
     * out. The array is changed in place, so the map never needs a second put.
     */
    private HashMap offsets;

    ExtendedXmlExporter(FLDocument flDocument)
    {
        document = flDocument;
        offsets = new HashMap();
    }

    @Override
    public final Element createElement(Document xmlDocument, ElementId elementId)
    {
        GraphElement graphelement = document.graph.elementOf(elementId);
        // Extra x offset added to the bounds. It stays 0 for visible vertices and for the first
        // hidden vertex under each representative.
        int offset = 0;
        if (graphelement instanceof Vertex)
        {
            Vertex vertex = (Vertex)graphelement;
            // Vertices that are neither entity nor junctor skip this block and return null.
            if (document.graph.isEntity(vertex) || document.graph.isJunctor(vertex))
            {
                Vertex representative;
                // Vertices hidden in a collapsed group are exported using that group's shape and
                // id.
                if (document.graph.isHidden(vertex) && 
                        (representative = document.graph.visibleVertexOf(vertex)) != null)
                {
                    // When a hidden vertex has no visible representative the condition fails, and
                    // it is exported under its own id with offset 0.
                    elementId = representative.getId();
                    // Vertices sharing one representative are shifted 32 units apart
                    int nextOffset[];
                    if ((nextOffset = (int[])offsets.get(elementId)) != null)
                    {
                        offset = nextOffset[0];
                        nextOffset[0] += 32;
                    } else
                    {
                        // First hidden vertex seen for this representative: it keeps offset 0 and
                        // seeds the counter at 32. The next vertex then gets 32, the one after 64,
                        // then 96, and so on.
                        int firstOffset[] = new int[1];
                        firstOffset[0] = 32;
                        offsets.put(elementId, firstOffset);
                    }
                }
                AbstractShape shape;
                // Without the width setting, or when the layout has no shape for the id, a vertex
                // produces no element and the method falls through to null.
                if (document.extendedXMLExportSettings.isWidthChanged() && 
                        (shape = document.getDocumentLayout().getShape(elementId)) != null)
                {
                    Element element = XmlUtils.createElement(xmlDocument, "exportAttributes");
                    exportBounds(xmlDocument, element, shape.getBaseRect(), offset);
                    return element;
                }
            }
        } else
        {
            Vector shapes;
            Element edgeElement;
            // Edges for which the layout returns no shape list also yield null.
            if (graphelement instanceof Edge2 && (shapes = document.getDocumentLayout().getShapesOf(elementId)) != null)
            {
                edgeElement = XmlUtils.createElement(xmlDocument, "exportAttributes");
                // The shape list is copied before reversing so that the layout's own Vector keeps
                // its order. Bezier lists are then written in the reverse of the layout's order.
                ArrayList reversedShapes = new ArrayList(shapes);
                Collections.reverse(reversedShapes);
                // One path attribute collects every bezierList of the edge. It is appended even
                // when the height setting is off, in which case it stays empty.
                Element pathElement = 
                    XmlUtils.createElement(xmlDocument, "exportAttribute");
                XmlUtils.setAttribute(pathElement, "key", "path");
                edgeElement.appendChild(pathElement);
                // Starts from Rect2.EMPTY and is widened by union with each shape's base
                // rectangle, covering all segments of the edge.
                Rect2 bounds = Rect2.EMPTY;
                Iterator iterator1 = reversedShapes.iterator();
                // Manual iteration over the reversed shapes; the break when the iterator runs out
                // is the loop's only exit.
                do
                {
                    if (!iterator1.hasNext())
                    {
                        break;
                    }
                    AbstractShape abstractshape = (AbstractShape)iterator1.next();
                    bounds = bounds.union(abstractshape.getBaseRect());
                    if (abstractshape instanceof BaseLinkShape)
                    {
                        Marker start = ((BaseLinkShape)abstractshape).getStart();
                        Marker end = ((BaseLinkShape)abstractshape).getEnd();
                        String head;
                        // An ElementId marker labels the head end "target". Any other marker is
                        // cast to EdgeKey and its String payload becomes the label, so a marker of
                        // a third type throws ClassCastException.
                        if (start instanceof ElementId)
                        {
                            head = "target";
                        } else
                        {
                            head = 
                                    (String)((EdgeKey)start).getPayload();
                        }
                        String tail;
                        if (end instanceof ElementId)
                        {
                            tail = "source";
                        } else
                        {
                            tail = 
                                    (String)((EdgeKey)end).getPayload();
                        }
                        // Link shapes must also be PathShape, since their segments are reached
                        // through that cast. Only BaseLinkShape entries produce bezier lists;
                        // other shapes only widen the bounds.
                        if (document.extendedXMLExportSettings.isHeightChanged())
                        {
                            exportBezierPath(xmlDocument, pathElement,
                                    ((com.lorrerel.shape.PathShape)abstractshape).getSegments(), head, tail);
                        }
                    }
                } while (true);
                if (document.extendedXMLExportSettings.isWidthChanged())
                {
                    // Edge bounds never get an offset. With the width setting off, the element
                    // carries only the path attribute.
                    exportBounds(xmlDocument, edgeElement, bounds, 0);
                }
                return edgeElement;
            }
        }
        return null;
    }

    /**
     * Appends four exportAttribute children keyed x, y, width and height, in that order, each
     * holding Double.toString text. Only x receives the offset: origin x 100.0 with offset 32
     * writes "132.0".
     */
    private static void exportBounds(Document document, Element element, Rect2 rect2, int xOffset)
    {
        Element attribute;
        XmlUtils.setAttribute(attribute = XmlUtils.createElement(document, "exportAttribute"), "key", "x");
        element.appendChild(attribute);
        attribute.appendChild(document.createTextNode(Double.toString(rect2.origin.x + xOffset)));
        XmlUtils.setAttribute(attribute = XmlUtils.createElement(document, "exportAttribute"), "key", 
                "y");
        element.appendChild(attribute);
        attribute.appendChild(document.createTextNode(Double.toString(rect2.origin.y)));
        XmlUtils.setAttribute(attribute = XmlUtils.createElement(document, "exportAttribute"), "key", 
                "width");
        element.appendChild(attribute);
        attribute.appendChild(document.createTextNode(Double.toString(rect2.size.dx)));
        XmlUtils.setAttribute(attribute = XmlUtils.createElement(document, "exportAttribute"), "key", 
                "height");
        element.appendChild(attribute);
        attribute.appendChild(document.createTextNode(Double.toString(rect2.size.dy)));
    }

    /**
     * Adds one bezierList under the given element, tagged with the head and tail labels. It holds
     * one bezier child per cubic segment, whose start, two control points and end become x1/y1
     * through x4/y4.
     */
    private static void exportBezierPath(Document document, Element element, BezierPath bezierpath, String head, String tail)
    {
        Element bezierList;
        XmlUtils.setAttribute(bezierList = XmlUtils.createElement(document, "bezierList"), "head", head);
        XmlUtils.setAttribute(bezierList, "tail", tail);
        element.appendChild(bezierList);
        CubicBezier cubicbezier;
        Element bezier;
        // The loop update appends each bezier after its attributes are set, so segment order in
        // the XML follows the path iterator.
        for (Iterator iterator1 = bezierpath.iterator(); iterator1.hasNext(); bezierList.appendChild(bezier))
        {
            cubicbezier = (CubicBezier)iterator1.next();
            bezier = XmlUtils.createElement(document, "bezier");
            XmlUtils.setAttribute(bezier, "x1", Double.toString(cubicbezier.start.x));
            XmlUtils.setAttribute(bezier, "y1", Double.toString(cubicbezier.start.y));
            XmlUtils.setAttribute(bezier, "x2", Double.toString(cubicbezier.control1.x));
            XmlUtils.setAttribute(bezier, "y2", Double.toString(cubicbezier.control1.y));
            XmlUtils.setAttribute(bezier, "x3", Double.toString(cubicbezier.control2.x));
            XmlUtils.setAttribute(bezier, "y3", Double.toString(cubicbezier.control2.y));
            XmlUtils.setAttribute(bezier, "x4", Double.toString(cubicbezier.end.x));
            XmlUtils.setAttribute(bezier, "y4", Double.toString(cubicbezier.end.y));
        }

    }
}
