/*
 * A graph filter that accepts an element when its note text contains the given text.
 */
package com.lannetia.app;

import com.lorrerel.graph.GraphElement;

final class TextMatchFilter implements GraphFilter {
    public TextMatchFilter(final FLDocument document, final String text) {
        this.document = document;
        this.text = text;
    }

    public final boolean matches(final GraphElement elem) {
        final String note = this.document.getNoteText(elem.getId(), false);
        // Matching is a case-sensitive substring test. A missing note never matches, and empty
        // search text matches any element that has a note.
        if (note != null) {
            if (note.indexOf(this.text) != -1) { return true; }
        }
        return false;
    }

    private FLDocument document;
    private String text;
}
