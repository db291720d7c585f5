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
    private HashMap offsets;

    ExtendedXmlExporter(FLDocument flDocument)
    {
        document = flDocument;
        offsets = new HashMap();
    }

    @Override
    public final Element createElement(Document document1, ElementId elementid)
    {
        GraphElement graphelement = document.graph.elementOf(elementid);
        int i = 0;
        if (graphelement instanceof Vertex)
        {
            Vertex vertex = (Vertex)graphelement;
            if (document.graph.isEntity(vertex) || document.graph.isJunctor(vertex))
            {
                Vertex vertex1;
                // Vertices hidden in a collapsed group are exported using that group's shape and
                // id.
                if (document.graph.isHidden(vertex) && 
                        (vertex1 = document.graph.visibleVertexOf(vertex)) != null)
                {
                    elementid = vertex1.getId();
                    // Vertices sharing one representative are shifted 32 units apart
                    int ai[];
                    // The first vertex seen for a representative gets offset 0, and later ones get
                    // 32, 64 and so on. For example, three vertices sharing one representative get
                    // x shifted by 0, 32 and 64.
                    if ((ai = (int[])offsets.get(elementid)) != null)
                    {
                        i = ai[0];
                        ai[0] += 32;
                    } else
                    {
                        int ai1[] = new int[1];
                        ai1[0] = 32;
                        offsets.put(elementid, ai1);
                    }
                }
                AbstractShape abstractshape1;
                // Without included bounds, or when there is no shape, a vertex yields null and no
                // extra element.
                if (document.extendedXMLExportSettings.isWidthChanged() && 
                        (abstractshape1 = document.getDocumentLayout().getShape((Marker)elementid)) != null)
                {
                    Element element = XmlUtils.createElement(document1, "exportAttributes");
                    exportBounds(document1, element, abstractshape1.getBaseRect(), i);
                    return element;
                }
            }
        } else
        {
            Vector vector;
            Element element1;
            if (graphelement instanceof Edge2 && (vector = document.getDocumentLayout().getShapesOf(elementid)) != null)
            {
                element1 = XmlUtils.createElement(document1, "exportAttributes");
                // The shape list is reversed on a copy so that the index's own list is left in its
                // original order.
                ArrayList arraylist1 = new ArrayList(vector);
                Collections.reverse(arraylist1);
                Element element2 = 
                    XmlUtils.createElement(document1, "exportAttribute");
                XmlUtils.setAttribute(element2, "key", "path");
                element1.appendChild(element2);
                // Starts from EMPTY so the union below grows to cover every shape in the edge.
                Rect2 rect2 = Rect2.EMPTY;
                Iterator iterator1 = arraylist1.iterator();
                do
                {
                    if (!iterator1.hasNext())
                    {
                        break;
                    }
                    AbstractShape abstractshape = (AbstractShape)iterator1.next();
                    rect2 = rect2.union(abstractshape.getBaseRect());
                    if (abstractshape instanceof BaseLinkShape)
                    {
                        Marker obj = ((BaseLinkShape)abstractshape).getStart();
                        Marker obj1 = ((BaseLinkShape)abstractshape).getEnd();
                        String s;
                        // An endpoint attached directly to an element is labelled "target" or
                        // "source"; otherwise the edge key's payload string is used as the label.
                        if (obj instanceof ElementId)
                        {
                            s = "target";
                        } else
                        {
                            s = 
                                    (String)((EdgeKey)obj).getPayload();
                        }
                        String s1;
                        if (obj1 instanceof ElementId)
                        {
                            s1 = "source";
                        } else
                        {
                            s1 = 
                                    (String)((EdgeKey)obj1).getPayload();
                        }
                        if (document.extendedXMLExportSettings.isHeightChanged())
                        {
                            // The cast assumes every BaseLinkShape is a PathShape.
                            exportBezierPath(document1, element2,
                                    ((com.lorrerel.shape.PathShape)abstractshape).getSegments(), s, s1);
                        }
                    }
                } while (true);
                // The "path" child stays empty when paths are excluded, but it is always appended.
                if (document.extendedXMLExportSettings.isWidthChanged())
                {
                    exportBounds(document1, element1, rect2, 0);
                }
                return element1;
            }
        }
        return null;
    }

    /**
     * Writes x, y, width and height as exportAttribute children. Only x receives the offset; for
     * example, an origin x of 10.0 with offset 32 is written as 42.0.
     */
    private static void exportBounds(Document document, Element element, Rect2 rect2, int i)
    {
        Element element1;
        XmlUtils.setAttribute(element1 = XmlUtils.createElement(document, "exportAttribute"), "key", "x");
        element.appendChild(element1);
        element1.appendChild(document.createTextNode(Double.toString(rect2.origin.x + (double)i)));
        XmlUtils.setAttribute(element1 = XmlUtils.createElement(document, "exportAttribute"), "key", 
                "y");
        element.appendChild(element1);
        element1.appendChild(document.createTextNode(Double.toString(rect2.origin.y)));
        XmlUtils.setAttribute(element1 = XmlUtils.createElement(document, "exportAttribute"), "key", 
                "width");
        element.appendChild(element1);
        element1.appendChild(document.createTextNode(Double.toString(rect2.size.dx)));
        XmlUtils.setAttribute(element1 = XmlUtils.createElement(document, "exportAttribute"), "key", 
                "height");
        element.appendChild(element1);
        element1.appendChild(document.createTextNode(Double.toString(rect2.size.dy)));
    }

    /**
     * Appends one bezierList holding a bezier element per cubic segment. The points are start,
     * control1, control2 and end, written as x1,y1 to x4,y4.
     */
    private static void exportBezierPath(Document document, Element element, BezierPath bezierpath, String s, String s1)
    {
        Element element1;
        XmlUtils.setAttribute(element1 = XmlUtils.createElement(document, "bezierList"), "head", s);
        XmlUtils.setAttribute(element1, "tail", s1);
        element.appendChild(element1);
        CubicBezier cubicbezier;
        Element element2;
        for (Iterator iterator1 = bezierpath.iterator(); iterator1.hasNext(); element1.appendChild(element2))
        {
            cubicbezier = (CubicBezier)iterator1.next();
            element2 = XmlUtils.createElement(document, "bezier");
            XmlUtils.setAttribute(element2, "x1", Double.toString(cubicbezier.start.x));
            XmlUtils.setAttribute(element2, "y1", Double.toString(cubicbezier.start.y));
            XmlUtils.setAttribute(element2, "x2", Double.toString(cubicbezier.control1.x));
            XmlUtils.setAttribute(element2, "y2", Double.toString(cubicbezier.control1.y));
            XmlUtils.setAttribute(element2, "x3", Double.toString(cubicbezier.control2.x));
            XmlUtils.setAttribute(element2, "y3", Double.toString(cubicbezier.control2.y));
            XmlUtils.setAttribute(element2, "x4", Double.toString(cubicbezier.end.x));
            XmlUtils.setAttribute(element2, "y4", Double.toString(cubicbezier.end.y));
        }

    }
}
