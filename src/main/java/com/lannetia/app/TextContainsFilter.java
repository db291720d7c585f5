/*
 * Graph filter that accepts entities or groups whose title contains the search text as a
 * case-sensitive substring. Elements without a title never match, and an empty search text matches
 * every titled entity or group.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;

final class TextContainsFilter implements GraphFilter
{

    public TextContainsFilter(FLDocument flDocument, String searchText)
    {
        document = flDocument;
        text = searchText;
    }

    @Override
    public final boolean matches(GraphElement graphelement)
    {
        ElementId elementid = graphelement.getId();
        if (!document.isEntityOrGroup(elementid))
        {
            return false;
        }
        String title;
        if ((title = document.getEntityTitle(elementid)) != null && title.indexOf(text) != -1)
        {
            return true;
        }
        return false;
    }

    private FLDocument document;
    private String text;
}
