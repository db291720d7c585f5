/*
 * Undoable edit that switches one element's note between two strings: undo writes undoName and
 * redo writes redoName, each followed by document.noteChanged. The constructor writes nothing, so
 * the document changes only through undo and redo.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;

import javax.swing.undo.AbstractUndoableEdit;

final class GraphAttributeEdit extends AbstractUndoableEdit
{
    private FLDocument document;
    private ElementId element;
    private String redoName;
    private String undoName;

    public GraphAttributeEdit(FLDocument flDocument, ElementId elementid, String undoNote, String redoNote)
    {
        document = flDocument;
        element = elementid;
        undoName = undoNote;
        redoName = redoNote;
    }

    public final String getPresentationName()
    {
        // The presentation name is the class's simple name rather than a localized bundle string.
        return getClass().getSimpleName();
    }

    public final void undo()
    {
        super.undo();
        GraphElement graphelement;
        // If the element no longer exists in the graph, undo changes no note and sends no
        // notification.
        if ((graphelement = document.graph.elementOf(element)) != null)
        {
            document.graph.setNote(graphelement, 
                    undoName, null);
            document.noteChanged(element);
        }
    }

    public final void redo()
    {
        super.redo();
        GraphElement graphelement;
        if ((graphelement = document.graph.elementOf(element)) != null)
        {
            document.graph.setNote(graphelement, redoName, null);
            document.noteChanged(element);
        }
    }
}
