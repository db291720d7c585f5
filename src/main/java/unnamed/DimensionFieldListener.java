/*
 * Keeps the export size in proportion as the width field is edited: every document event re-parses
 * the whole width text in the dialog's width units, and a changed width recomputes the height and
 * rewrites the height field.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class DimensionFieldListener
    implements DocumentListener
{
    private ExportImageDialog dialog;

    DimensionFieldListener(ExportImageDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void insertUpdate(DocumentEvent e)
    {
        updateFromDocument(e.getDocument());
    }

    public final void removeUpdate(DocumentEvent e)
    {
        updateFromDocument(e.getDocument());
    }

    public final void changedUpdate(DocumentEvent e)
    {
        updateFromDocument(e.getDocument());
    }

    private void updateFromDocument(Document document)
    {
        try {
            int docWidth = dialog.parseDimension(document.getText(0, document.getLength()), dialog.widthUnits, dialog.originalWidth);

            // A width of 0 is raised to 1 pixel; text that fails to parse, such as an empty field,
            // is dropped by the catch below.
            if (docWidth == 0) docWidth = 1;

            if (docWidth != dialog.width) {
                dialog.width = docWidth;
                // The height keeps the original ratio in integer math: an original 200×100 with
                // width 300 gives 100*300/200 = 150.
                dialog.height = (dialog.originalHeight * dialog.width / dialog.originalWidth);
                dialog.setDimensionField(dialog.height, dialog.heightUnits, dialog.heightField, dialog.originalHeight);
            }
        }
        catch (Exception ex)
        {
            // text that can't be parsed leaves the height unchanged
        }
    }
}
