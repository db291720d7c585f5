/*
 * Graph filter that accepts only elements the document reports as having a parent, and among those
 * only the ones whose entity class name contains the given text as a case-sensitive substring.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;

final class EntityNameFilter
    implements GraphFilter
{
    private FLDocument document;
    private String text;

    public EntityNameFilter(FLDocument flDocument, String s)
    {
        document = flDocument;
        text = s;
    }

    @Override
    public final boolean matches(GraphElement graphelement)
    {
        ElementId elementid = graphelement.getId();
        if (!document.hasParent(elementid))
        {
            return false;
        }
        // An empty text accepts every such element, because indexOf of an empty string returns 0.
        if (document.getEntityClass(elementid).getName().indexOf(text) != -1)
        {
            return true;
        }
        return false;
    }
}
