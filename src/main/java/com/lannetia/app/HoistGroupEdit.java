/*
 * Undoable change of the hoisted group, holding the hoist key before and after. undo and redo each
 * set the key, request an animated layout and refresh the view, in that order. A null hoisted
 * group marks an unhoist and selects the unhoist presentation name.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;

import javax.swing.undo.AbstractUndoableEdit;

final class HoistGroupEdit extends AbstractUndoableEdit
{
    private ElementId hoistedGroup;
    private ElementId previousGroup;
    private FLDocument document;

    public HoistGroupEdit(FLDocument flDocument, ElementId previous, ElementId hoisted)
    {
        document = flDocument;
        previousGroup = previous;
        hoistedGroup = hoisted;
    }

    public final String getPresentationName()
    {
        return document.bndl.getString(hoistedGroup != null ? "fl.command.hoist.group" : "fl.command.unhoist");
    }

    public final void undo()
    {
        super.undo();
        document.setHoistKey(previousGroup);
        document.requestAnimatedLayout(true);
        document.refreshView();
    }

    public final void redo()
    {
        super.redo();
        document.setHoistKey(hoistedGroup);
        document.requestAnimatedLayout(true);
        document.refreshView();
    }
}
