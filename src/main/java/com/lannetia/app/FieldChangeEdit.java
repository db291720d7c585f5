/*
 * The change is applied in the constructor, so creating the edit is the act of changing the
 * document. undo and redo then write the stored old or new value through the same Field object.
 */
package com.lannetia.app;

import java.lang.reflect.Field;

import javax.swing.undo.AbstractUndoableEdit;

// Sets a field of FLDocument by name through reflection and keeps the old value for undo.
final class FieldChangeEdit extends AbstractUndoableEdit
{
    private FLDocument document;
    private Object newValue;
    private Object oldValue;
    private Field targetField;

    public FieldChangeEdit(FLDocument flDocument, String fieldName, Object value)
    {
        document = flDocument;
        newValue = value;
        try
        {
            // getDeclaredField finds only fields declared directly on FLDocument, not inherited
            // ones. setAccessible allows private fields to be read and written.
            targetField = FLDocument.class.getDeclaredField(fieldName);
            targetField.setAccessible(true);
            oldValue = targetField.get(flDocument);
            targetField.set(flDocument, newValue);
            return;
        }
        catch (Exception exception)
        {
            // Lookup, read and write errors are printed and swallowed. Because the set is the last
            // step, a failure leaves the document field unchanged.
            exception.printStackTrace();
        }
    }

    public final String getPresentationName()
    {
        // The bundle key is "Change " followed by the field name, for example "Change zoom" for a
        // field named zoom.
        return document.bndl.getString("Change " + targetField.getName());
    }

    public final void undo()
    {
        super.undo();
        try
        {

            // Skips the write when the constructor's lookup failed; super.undo has already updated
            // the edit's undo state.
            if (targetField != null)
            {
                targetField.set(document, oldValue);
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void redo()
    {
        super.redo();
        try
        {

            if (targetField != null)
            {
                targetField.set(document, newValue);
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
