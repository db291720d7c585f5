package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;

/**
 * Matches elements whose title contains the text as a case-sensitive substring.
 */
final class TextContainsFilter implements GraphFilter
{

    public TextContainsFilter(FLDocument flDocument, String s)
    {
        document = flDocument;
        text = s;
    }

    @Override
    public final boolean matches(GraphElement graphelement)
    {
        ElementId elementid = graphelement.getId();
        boolean flag = false;
        // Elements without a title never match, even when the text is empty.
        if (!document.isEntityOrGroup(elementid))
        {
            return false;
        }
        String s;
        if ((s = document.getEntityTitle(elementid)) != null && s.indexOf(text) != -1)
        {
            return true;
        }
        return flag;
    }

    private FLDocument document;
    private String text;
}
