/*
 * Graph filter for text searches. The constructor turns a comma-separated option list into
 * SearchOptions and builds the pattern once, and matches tests vertices and edges against it.
 * Vertices visible in the current hoist match on their title when label search is on, or on their
 * resolved note when annotation search is on. Visible edges match only on their note, and only
 * when annotation search is on.
 */
package com.lannetia.app;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;

import unnamed.SearchOption;
import unnamed.SearchOptions;

final class SearchFilter
    implements GraphFilter
{
    private FLDocument document;
    private Object pattern;
    private SearchOptions searchOptions;
    private boolean searchLabels;
    private boolean searchAnnotations;

    public SearchFilter(FLDocument flDocument, String text, String optionList)
    {
        document = flDocument;
        SearchOptions searchoptions = new SearchOptions();
        if (optionList != null)
        {
            // Words are trimmed and compared case-sensitively; unknown words are ignored.
            String words[] = optionList.split(",");
            int i = words.length;
            for (int j = 0; j < i; j++)
            {
                String word;
                // "title" and "titles" enable label search. "annotation", "annotations", or any
                // word ending in "note" or "notes" enable annotation search. For example, "titles,
                // footnotes, regex" sets labels, annotations and regular expressions.
                if (!(word = words[j].trim()).equals("titles") && !word.equals(
                        "title"))
                {                    if (!word.equals("annotations") && !word.equals("annotation") && !word.endsWith("notes") && !word.endsWith("note"))
                    {
                        if (word.equals("regex"))
                        {
                            searchoptions.put(SearchOption.REGULAR_EXPRESSION.getKey(), Boolean.valueOf(true));
                        } else
                        if (word.equals("casesensitive"))
                        {
                            searchoptions.put(SearchOption.CASE_SENSITIVE.getKey(), Boolean.valueOf(true));
                        } else
                        if (word.equals("wholewords") || word.equals("wholeword"))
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
        // The flags test only whether the keys are present, so any stored value turns a search on.
        searchLabels = searchOptions.get(DiagramSearchOption.SEARCH_LABELS.getKey()) != null;
        searchAnnotations = searchOptions.get(DiagramSearchOption.SEARCH_ANNOTATIONS.getKey()) != null;
        // Built once here from the text and the chosen options, then reused by every matches call.
        pattern = searchOptions.compilePattern(text);
    }

    @Override
    public final boolean matches(GraphElement graphelement)
    {
        // hasVertex is checked before the cast to Vertex.
        if (document.hasVertex(graphelement.getId()))
        {
            Vertex vertex = (Vertex)graphelement;
            if (document.isVisibleInHoist(vertex))
            {
                boolean matched = false;
                // The title and note tests combine with OR; a null title or note never matches.
                if (searchLabels)
                {
                    String title = document.graph.getTitle(vertex);
                    boolean titleMatches = false;
                    if (title != null && SearchOptions.matches(pattern, title))
                    {
                        titleMatches = true;
                    }
                    matched |= titleMatches;
                }
                if (searchAnnotations)
                {
                    String note = document.graph.resolveNote(vertex, false);
                    boolean noteMatches = false;
                    if (note != null && SearchOptions.matches(pattern, note))
                    {
                        noteMatches = true;
                    }
                    matched |= noteMatches;
                }
                if (matched)
                {
                    return true;
                }
            }
        }
        // An element that failed the vertex tests also reaches this branch. hasNode is the check
        // made before the cast to Edge2.
        if (searchAnnotations && document.hasNode(graphelement.getId()))
        {
            Edge2 edge2 = (Edge2)graphelement;
            String note;
            if (document.isVisibleInHoist(edge2) && 
                    (note = document.graph.resolveNote(edge2, false)) != null && SearchOptions.matches(pattern, note))
            {
                return true;
            }
        }
        return false;
    }
}
