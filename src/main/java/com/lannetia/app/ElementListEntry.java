/*
 * Pairs one graph element id with an integer order and a label, so that entries can be sorted by
 * order and shown in a list. describe asks the document which kind of element the id is and builds
 * its text from localized bundle strings, adding entity id, class name and title where they exist.
 */
package com.lannetia.app;

import com.lorrerel.MathUtils;
import com.lorrerel.graph.ElementId;

public final class ElementListEntry
    implements Comparable
{
    private FLDocument document;
    private ElementId element;
    private String label;
    private int order;

    public ElementListEntry(FLDocument flDocument, ElementId elementid, int position, String text)
    {
        document = flDocument;
        element = elementid;
        order = position;
        label = text;
    }

    public final int getOrder()
    {
        return order;
    }

    public final String getLabel()
    {
        return label;
    }

    public final String describe()
    {
        StringBuffer stringbuffer = new StringBuffer();
        // The kind checks run in this order and the first that holds wins, so an id for which both
        // hasNode and hasParent are true is described as an edge.
        if (document.hasNode(element))
        {
            stringbuffer.append(document.bndl.getString("fl.edge"));
        } else
        if (document.hasOwner(element))
        {
            stringbuffer.append(document.bndl.getString("fl.junctor"));
        } else
        if (document.hasParent(element))
        {
            stringbuffer.append(document.bndl.getString("fl.entity"));
            int entityId;
            // An entity id of 0 is left out. For example, id 7 with class name Task and title Plan
            // gives the entity label followed by ' (7), Task "Plan"'.
            if ((entityId = document.getEntityId(element)) != 0)
            {
                stringbuffer.append(" (");
                stringbuffer.append(entityId);
                stringbuffer.append(")");
            }
            stringbuffer.append(", ");
            stringbuffer.append(document.getEntityClass(element).getName());
            String title;
            // A null or empty title adds nothing, so the text ends after the class name.
            if ((title = document.getEntityTitle(element)) != null && title.length() != 0)
            {
                stringbuffer.append(" \"");
                stringbuffer.append(document.getEntityTitle(element));
                stringbuffer.append("\"");
            }
        } else
        if (document.hasGroup(element))
        {
            stringbuffer.append(document.bndl.getString("fl.group"));
            String title;
            if ((title = document.getEntityTitle(element)) != null && title.length() != 0)
            {
                stringbuffer.append(" \"");
                stringbuffer.append(document.getEntityTitle(element));
                stringbuffer.append("\"");
            }
        } else
        {
            // Reached when none of the four document checks holds for the id.
            stringbuffer.append("UNKNOWN");
        }
        return stringbuffer.toString();
    }

    /**
     * Uses the same hasOwner test that selects the junctor text in describe.
     */
    public final boolean isJunctor()
    {
        return document.hasOwner(element);
    }

    /**
     * Compares by order alone, so entries with equal order compare as 0 whatever their labels or
     * elements. An argument that is not an ElementListEntry throws ClassCastException.
     */
    public final int compareTo(Object other)
    {
        return MathUtils.compareInts(order, ((ElementListEntry)other).order);
    }
}
