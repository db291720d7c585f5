package com.lannetia.app.print;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * This subclass simply returns a fixed size (the label size).
 * This is convenient for ensuring that all the labels are the same size.
 */
final class FixedSizeLabel extends JLabel {
        /**
         * Every instance reports the width and height passed to the constructor.
         */
        private Dimension size;

        FixedSizeLabel(PrintPreview parent, int labelWidth, int labelHeight) {
                size = new Dimension(labelWidth, labelHeight);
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
