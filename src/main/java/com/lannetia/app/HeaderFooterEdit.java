/*
 * Undoable change of the document's three header and three footer strings. Both constructors build
 * full three-slot arrays of new values and pass them to recordChanges, which copies the current
 * document strings and sets one bit per slot that differs. The constructors leave the document as
 * it is, so new text appears only on redo. undo and redo touch only the flagged slots, and
 * hasChanges lets a caller discard an edit that would change nothing.
 */
package com.lannetia.app;

import javax.swing.undo.AbstractUndoableEdit;

final class HeaderFooterEdit extends AbstractUndoableEdit
{
    private FLDocument document;
    private String newFooters[];
    private String newHeaders[];
    private String oldFooters[];
    private String oldHeaders[];
    /**
     * Bit i set means footer slot i differs between old and new; for example, 0b101 marks slots 0
     * and 2.
     */
    private int footerChanges;
    private int headerChanges;

    /**
     * Replaces header slot headerSlot and footer slot footerSlot and keeps the rest. Passing an
     * index outside 0 to 2 leaves that row unchanged.
     */
    public HeaderFooterEdit(FLDocument flDocument, String header, int headerSlot, String footer, int footerSlot)
    {
        document = flDocument;
        String headers[] = new String[3];
        String footers[] = new String[3];
        for (int k = 0; k < 3; k++)
        {
            // Only the slot equal to the given index takes the new text. The other slots copy the
            // document's current string, so they compare equal and stay unflagged.
            headers[k] = headerSlot == k ? header : flDocument.headers[k];
            footers[k] = footerSlot == k ? footer : flDocument.footers[k];
        }

        recordChanges(headers, footers);
    }

    public HeaderFooterEdit(FLDocument flDocument, String headers[], String footers[])
    {
        document = flDocument;
        // Copies the first three entries into fresh arrays. Both arguments need at least three
        // elements, or ArrayIndexOutOfBoundsException is thrown.
        String headersCopy[] = new String[3];
        String footersCopy[] = new String[3];
        for (int i = 0; i < 3; i++)
        {
            headersCopy[i] = headers[i];
            footersCopy[i] = footers[i];
        }

        recordChanges(headersCopy, footersCopy);
    }

    // Each bit of headerChanges/footerChanges marks one of the three slots that differs.
    private void recordChanges(String headers[], String footers[])
    {
        oldHeaders = new String[3];
        oldFooters = new String[3];
        for (int i = 0; i < 3; i++)
        {
            oldHeaders[i] = document.headers[i];
            oldFooters[i] = document.footers[i];
        }

        newHeaders = headers;
        headerChanges = 0;
        newFooters = footers;
        footerChanges = 0;
        for (int j = 0; j < 3; j++)
        {
            // Comparison calls equals on the old string, so the document's current strings must
            // not be null. A new null value against a non-null old one counts as a change.
            if (headers != null && !oldHeaders[j].equals(headers[j]))
            {
                // Example: old headers A, B, C and new headers A, X, Y give headerChanges 0b110,
                // which is 6.
                headerChanges = headerChanges | 1 << j;
            }
            if (footers != null && !oldFooters[j].equals(footers[j]))
            {
                footerChanges = footerChanges | 1 << j;
            }
        }

    }

    public final boolean hasChanges()
    {
        // True when any of the six slots differs.
        return headerChanges != 0 || footerChanges != 0;
    }

    public final String getPresentationName()
    {
        return document.bndl.getString("fl.command.set.header.footer");
    }

    public final void undo()
    {
        super.undo();
        for (int i = 0; i < 3; i++)
        {
            // Only flagged slots are restored, so slots that already matched are left untouched.
            if ((headerChanges & 1 << i) != 0)
            {
                document.headers[i] = oldHeaders[i];
            }
            if ((footerChanges & 1 << i) != 0)
            {
                document.footers[i] = oldFooters[i];
            }
        }

    }

    public final void redo()
    {
        super.redo();
        for (int i = 0; i < 3; i++)
        {
            if ((headerChanges & 1 << i) != 0)
            {
                document.headers[i] = newHeaders[i];
            }
            if ((footerChanges & 1 << i) != 0)
            {
                document.footers[i] = newFooters[i];
            }
        }

    }
}
