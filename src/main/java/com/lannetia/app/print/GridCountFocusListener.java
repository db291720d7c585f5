/*
 * Keeps the page grid consistent when the user leaves the field for pages high or the field for
 * pages wide. The field that lost focus fixes one dimension of the grid. The renderer then derives
 * the other dimension from the page format and the header and footer texts. The page spinner, the
 * page count label and the preview are refreshed from the product of the two.
 */
package com.lannetia.app.print;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Handles focus event for fields that specify the number of pages to include in the grid layout.
 */
final class GridCountFocusListener implements FocusListener {
        /**
         * The parent.
         */
        private PrintPreview preview;

        /**
         * Constructs a GridCountFocusListener.
         */
        GridCountFocusListener(PrintPreview prev) {
                preview = prev;
        }

        /**
         * Handles focus gain.
         * @param e Unused.
         */
        public final void focusGained(FocusEvent e) {}

        /**
         * Handles focus loss.
         * @param e The focus event.
         */
        public final void focusLost(FocusEvent e) {
                JTextField field = (JTextField) e.getComponent();
                // Starting from the stored count means unparsable text leaves i equal to it, so
                // the finally block changes nothing; a zero entry is likewise turned back into the
                // stored count.
                int i = (field == preview.pagesHighField)
                                ?preview.pagesDown:preview.pagesAcross;

                try {
                        if ((i = Integer.parseInt(field.getText())) == 0)
                                i = (field == preview.pagesHighField)
                                                ?preview.pagesDown:preview.pagesAcross;
                }
                catch (NumberFormatException n) { }
                finally {
                        // This runs after a parse failure as well, but only a count that differs
                        // from the stored one leads to any update.
                        if (i != ((field == preview.pagesHighField)
                                                ?preview.pagesDown:preview.pagesAcross)) {
                                field.setText(Integer.toString(i));

                                // The header and footer texts are refreshed before the renderer
                                // receives them to work out the other dimension.
                                preview.updateHeaderFooterTexts();

                                if (field == preview.pagesHighField) {
                                        preview.pagesDown = i;

                                        // Pages down is now fixed by the user, so the renderer
                                        // works out how many pages across are needed, and the wide
                                        // field is rewritten to show that result.
                                        preview.pagesAcross = preview.renderer.countRows(
                                                        preview.originalSettingsCopy.getPageFormat(),
                                                        preview.pagesDown, preview.headerTexts, preview.footerTexts);

                                        preview.pagesWideField.setText(Integer.toString(preview.pagesAcross));
                                }
                                else {
                                        preview.pagesAcross = i;

                                        // The mirror case: pages across is fixed, so the renderer
                                        // derives pages down, and the high field is rewritten with
                                        // it.
                                        preview.pagesDown = preview.renderer.countPages(
                                                        preview.originalSettingsCopy.getPageFormat(),
                                                        preview.pagesAcross, preview.headerTexts, preview.footerTexts);

                                        preview.pagesHighField.setText(Integer.toString(preview.pagesDown));
                                }

                                // The grid total bounds the page spinner; for example, 2 pages
                                // across by 3 pages down gives 6.
                                i = preview.pagesAcross*preview.pagesDown;

                                // The value drops to 1 before the maximum is lowered, so the
                                // spinner never holds a page beyond the new total.
                                preview.pageSpinner.setValue(Integer.valueOf(1));
                                ((SpinnerNumberModel) preview.pageSpinner.getModel()).setMaximum(i);

                                preview.pageCountLabel.setText(" " + String.format(
                                                PrintPreview.strings.getString("fl.of.pages"),
                                                Integer.valueOf(i)));

                                preview.refreshLater();
                        }
                }
        }
}
