package com.lannetia.app.print;

import javax.swing.JButton;

/**
 * Tiny subclass for buttons that are associated with popup menus.
 * Each has an associated integer value.
 *
 */
final class OptionButton extends JButton {
        /**
         * The value.
         */
        int value;

        /**
         * Constructs an OptionButton.
         */
        OptionButton(PrintPreview parent, String label, int setValue) {
                super(label);
                // The value is only stored here; the parent argument is accepted but not kept.
                value = setValue;
        }
}
