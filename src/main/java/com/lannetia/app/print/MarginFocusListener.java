/*
 * Applies edits to paper width, paper height and the four margins when their fields lose focus.
 * The inherited decimal cleanup runs first; then the text is parsed, converted to points and
 * compared with the stored value. Unparsable text or a refused value puts the stored value back
 * into the field. An accepted change is written into the shared PrintPreview state and triggers a
 * settings reset, a page count refresh and a repaint.
 */
package com.lannetia.app.print;

import java.awt.event.FocusEvent;
import java.awt.print.PageFormat;

import javax.swing.JTextField;

/**
 * Catches loss of focus events in the fields for setting paper size/margins.
 * Validates numbers entered. Changing any focusable component updates the page count display.
 */
final class MarginFocusListener extends DecimalFocusListener {
        /**
         * The parent.
         */
        private PrintPreview preview;

        /**
         * Constructs a MarginFocusListener for the given PrintPreview parent.
         */
        MarginFocusListener(PrintPreview prev) {
                super(prev);

                preview = prev;
        }

        /**
         * This method is activated when the text field loses the focus.
         * The decimal is validated, and if it's okay, the margins or paper size are updated.
         * If any update occurs, the page count display is updated to match.
         * @param e The focus event object.
         */
        public final void focusLost(FocusEvent e) {
                // The decimal cleanup has to come first, so that text like ".5" reaches
                // parseDouble as "0.5" and "1.2.3" arrives as "1.2".
                super.focusLost(e);

                JTextField field = (JTextField) e.getSource();
                double newMargin;
                boolean update = false;

                if (field == preview.widthField) {
                        try {
                                // Paper sizes are converted with usesMetric, while the margins
                                // below use marginsInMetric. An entry equal to the stored width in
                                // points counts as no change and leaves update false.
                                if ((newMargin = PrintPreview.toPoints(Double.parseDouble(
                                                preview.widthField.getText()), preview.usesMetric)) != preview.paperWidth) {
                                        // Widths under 216 points are refused: the field is
                                        // restored from the stored width, and the return skips the
                                        // refresh at the end.
                                        if (newMargin < 216) {
                                                preview.widthField.setText(Double.toString(PrintPreview.fromPoints(
                                                                preview.paperWidth, preview.usesMetric)));

                                                PrintPreview.showPaperTooSmall(preview);

                                                return;
                                        }

                                        preview.paperWidth = newMargin;

                                        update = true;

                                        // margins[0] and margins[1] are taken from the width. If a
                                        // narrower sheet leaves them no room, they are reset, but
                                        // the new width is kept and update stays true.
                                        if (preview.paperWidth - preview.margins[0] - preview.margins[1] < 0) {
                                                preview.resetMargins();
                                                PrintPreview.warnMarginsReduced(preview);
                                        }
                                }
                        }
                        catch (NumberFormatException n) {
                                // Unparsable text is replaced by the stored width, shown in the
                                // current unit.
                                preview.widthField.setText(Double.toString(
                                                PrintPreview.fromPoints(preview.paperWidth, preview.usesMetric)));
                        }
                }
                else if (field == preview.heightField) {
                        try {
                                if ((newMargin = PrintPreview.toPoints(Double.parseDouble(
                                                preview.heightField.getText()), preview.usesMetric)) != preview.paperHeight) {
                                        // Height follows the same 216-point floor as width.
                                        if (newMargin < 216) {
                                                preview.heightField.setText(Double.toString(PrintPreview.fromPoints(
                                                                preview.paperHeight, preview.usesMetric)));

                                                PrintPreview.showPaperTooSmall(preview);

                                                return;
                                        }

                                        preview.paperHeight = newMargin;

                                        update = true;

                                        // margins[2] and margins[3] are taken from the height.
                                        if (preview.paperHeight - preview.margins[2] - preview.margins[3] < 0) {
                                                preview.resetMargins();
                                                PrintPreview.warnMarginsReduced(preview);
                                        }
                                }
                        }
                        catch (NumberFormatException n) {
                                preview.heightField.setText(Double.toString(
                                                PrintPreview.fromPoints(preview.paperHeight, preview.usesMetric)));
                        }
                }
                else {
                        // fieldMap turns a margin index into the index of its text field for the
                        // current orientation, so the loop finds which stored margin i the focused
                        // field edits.
                        int[] fieldMap = (preview.orientation == PageFormat.LANDSCAPE)
                                        ?PrintPreview.LANDSCAPE_MARGIN_INVERSE:PrintPreview.PORTRAIT_MARGIN_MAP;

                        for (int i = 0; i < 4; i++)
                                if (field == preview.marginFields[fieldMap[i]]) {

                                        try {
                                                if ((newMargin = PrintPreview.toPoints(
                                                                Double.parseDouble(field.getText()),
                                                                preview.marginsInMetric)) != preview.margins[i]) {
                                                        // oldMargin is kept so that the change can be rolled
                                                        // back.
                                                        double oldMargin = preview.margins[i];
                                                        preview.margins[i] = newMargin;

                                                        update = true;

                                                        // A margin that leaves no printable area is rolled
                                                        // back, value and field, and the user is told.
                                                        if (preview.paperWidth - preview.margins[0] - preview.margins[1] < 0
                                                                        || preview.paperHeight - preview.margins[2] - preview.margins[3] < 0) {
                                                                field.setText(Double.toString(
                                                                                PrintPreview.fromPoints(oldMargin, preview.marginsInMetric)));

                                                                preview.margins[i] = oldMargin;
                                                                // Clearing update means a refused margin leaves the
                                                                // settings and the page count untouched.
                                                                update = false;

                                                                PrintPreview.showMarginsTooLarge(preview);
                                                        }
                                                }
                                        }
                                        catch (NumberFormatException n) {
                                                // Unparsable margin text is replaced by the stored
                                                // margin, shown in the margin unit.
                                                field.setText(Double.toString(PrintPreview.fromPoints(
                                                                preview.margins[i], preview.marginsInMetric)));
                                        }
                                        // Each field matches at most one margin, so the search
                                        // stops at the first match, whether or not the value was
                                        // accepted.
                                        break;
                                }
                }

                // Reached only when some value was accepted. Settings are rebuilt first, then the
                // page count is recounted and a repaint is queued.
                if (update) {
                        preview.resetSettings();
                        preview.refreshPageCount(true);
                        preview.refreshLater();
                }
        }
}
