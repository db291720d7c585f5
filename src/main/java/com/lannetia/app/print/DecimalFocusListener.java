package com.lannetia.app.print;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Catches focus lost events for fields that hold a decimal number.
 * If you attempt to enter garbage like "1.2.3.4", everything from the second decimal point on is dropped.
 * A zero is added when the text-field is left with the text starting with ".".
 */
class DecimalFocusListener implements FocusListener {
        /**
         * Constructs a DecimalFocusListener.
         */
        DecimalFocusListener(PrintPreview prev) { }

        /**
         * Does nothing.
         * @param e Unused.
         */
        public void focusGained(FocusEvent e) {}

        /**
         * Validates the field's decimal. If it contains two decimals, then the extra one and anything beyond are removed.
         * In addition, if it starts with a "." then it has a 0. added to the front.
         */
        public void focusLost(FocusEvent e) {
                JTextField field = (JTextField) e.getComponent();
                String newMargin = field.getText();
                // Only the first decimal point is kept; text from a second one on is dropped, so
                // "1.2.3" becomes "1.2".
                int decimalIndex = newMargin.indexOf('.');

                if (decimalIndex >= 0) {
                        // text from the second decimal point on is dropped
                        int decimalEndIndex = newMargin.indexOf('.', decimalIndex + 1);

                        if (decimalEndIndex >= 0) {
                                // A leading point gets a zero prefix, so ".5.1" becomes "0.5".
                                if (decimalIndex == 0)
                                        field.setText('0' + newMargin.substring(0, decimalEndIndex));
                                else
                                        field.setText(newMargin.substring(0, decimalEndIndex));
                        }
                        else {
                                // With a single point at the start, ".5" becomes "0.5".
                                if (decimalIndex == 0)
                                        field.setText('0' + newMargin);
                        }
                }
        }
}
