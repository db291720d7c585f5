package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;

import unnamed.SearchOption;
import unnamed.SearchOptions;

/**
 * Matches visible nodes by title or annotation, and visible edges by annotation only. With neither
 * scope option given, nothing ever matches.
 */
final class SearchFilter
    implements GraphFilter
{
    private FLDocument document;
    private Object pattern;
    private SearchOptions searchOptions;
    private boolean searchLabels;
    private boolean searchAnnotations;

    public SearchFilter(FLDocument flDocument, String s, String s1)
    {
        document = flDocument;
        SearchOptions searchoptions = new SearchOptions();
        if (s1 != null)
        {
            // The options are a comma-separated list with singular and plural forms accepted.
            // Anything ending in "note" or "notes" selects annotations, and unknown words are
            // ignored.
            String as[] = s1.split(",");
            int i = as.length;
            for (int j = 0; j < i; j++)
            {
                String s2;
                if (!(s2 = as[j].trim()).equals("titles") && !s2.equals(
                        "title"))
                {                    if (!s2.equals("annotations") && !s2.equals("annotation") && !s2.endsWith("notes") && !s2.endsWith("note"))
                    {
                        if (s2.equals("regex"))
                        {
                            searchoptions.put(SearchOption.REGULAR_EXPRESSION.getKey(), Boolean.valueOf(true));
                        } else
                        if (s2.equals("casesensitive"))
                        {
                            searchoptions.put(SearchOption.CASE_SENSITIVE.getKey(), Boolean.valueOf(true));
                        } else
                        if (s2.equals("wholewords") || s2.equals("wholeword"))
                        {
                            searchoptions.put(SearchOption.WHOLE_WORDS_ONLY.getKey(), Boolean.valueOf(true));
                        }
                    } else
                    {
                        searchoptions.put(DiagramSearchOption.SEARCH_ANNOTATIONS.getKey(), Boolean.valueOf(true));
                    }
                } else
                {
                    searchoptions.put(DiagramSearchOption.SEARCH_LABELS.getKey(), Boolean.valueOf(true));
                }
            }

        }
        searchOptions = searchoptions;
        // Only presence counts here; the scopes are set only to true above, so a non-null value
        // means that scope is on.
        searchLabels = searchOptions.get(DiagramSearchOption.SEARCH_LABELS.getKey()) != null;
        searchAnnotations = searchOptions.get(DiagramSearchOption.SEARCH_ANNOTATIONS.getKey()) != null;
        // The pattern is compiled after all options are set, so regex, case and whole-word
        // settings take effect.
        pattern = searchOptions.compilePattern(s);
    }

    @Override
    public final boolean matches(GraphElement graphelement)
    {
        // The cast to Vertex relies on isNode holding only for vertices.
        if (document.hasVertex((Marker)graphelement.getId()))
        {
            Vertex vertex = (Vertex)graphelement;
            if (document.isVisibleInHoist((GraphElement)vertex))
            {
                boolean flag1 = false;
                if (searchLabels)
                {
                    String s = document.graph.getTitle(vertex);
                    boolean flag2 = false;
                    if (s != null && SearchOptions.matches(pattern, s))
                    {
                        flag2 = true;
                    }
                    flag1 |= flag2;
                }
                if (searchAnnotations)
                {
                    // The false argument is passed through unchanged to getAnnotation.
                    String s1 = document.graph.resolveNote((GraphElement)vertex, false);
                    boolean flag3 = false;
                    if (s1 != null && SearchOptions.matches(pattern, s1))
                    {
                        flag3 = true;
                    }
                    flag1 |= flag3;
                }
                if (flag1)
                {
                    return true;
                }
            }
        }
        // A node that fails the match above falls through to this edge test, which then fails
        // because isEdge does not hold.
        if (searchAnnotations && document.hasNode((Marker)graphelement.getId()))
        {
            Edge2 edge2 = (Edge2)graphelement;
            String s2;
            if (document.isVisibleInHoist(edge2) && 
                    (s2 = document.graph.resolveNote((GraphElement)edge2, false)) != null && SearchOptions.matches(pattern, s2))
            {
                return true;
            }
        }
        return false;
    }
}
