package com.lannetia.app.print;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * This subclass simply returns a fixed size (the label size).
 * This is convenient for ensuring that all the labels are the same size.
 */
final class FixedSizeLabel extends JLabel {
        /**
         * Every instance reports this same 196 by 196 size; the width and height passed to the
         * constructor are ignored.
         */
        private Dimension size = new Dimension(196, 196);

        FixedSizeLabel(PrintPreview parent, int labelWidth, int labelHeight) {
                setHorizontalAlignment(JLabel.CENTER);
                setVerticalAlignment(JLabel.CENTER);
        }

        /**
         * Minimum, preferred and maximum are all the same size, so layouts cannot stretch or
         * shrink the label.
         */
        public final Dimension getMinimumSize() {
                return size;
        }

        public final Dimension getPreferredSize() {
                return size;
        }

        public final Dimension getMaximumSize() {
                return size;
        }
}
