/*
 * Hoists the document to an ancestor chosen in a segmented bar.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrerel.ui.SegmentedButtonBar;

final class ItemSelectionListener implements ActionListener {
    ItemSelectionListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        final SegmentedButtonBar bar = (SegmentedButtonBar) e.getSource();
        final int segment = bar.getSelectedIndex();
        if (segment != -1) {
            final FLDocument doc = this.owner.getDocument2();
            // Segments are counted from the other end: with 4 items, segment 0 gives
            // hoistAncestor(3) and segment 3 gives 0. Index -1 means nothing is selected and is
            // ignored.
            doc.hoistAncestor(bar.getItemCount() - segment - 1);

        }
    }

    private DocumentHolder owner;
}
