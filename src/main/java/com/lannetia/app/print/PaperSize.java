package com.lannetia.app.print;

import com.lorrerel.NamedItem;
import com.lannetia.app.FLRes;

/**
 * This enumeration makes it easy for the end user to select a paper size,
 * since it automates the process of setting the height and width to standard values.
 * Each constant has a width and height. A width of zero denotes a custom size.
 */
public enum PaperSize implements NamedItem {
        /**
         * Non-metric sizes are given in inches.
         */
        LETTER("letter", 8.5, 11, false),
        LEGAL("legal", 8.5, 14, false),
        LEDGER("ledger", 11, 17, false),
        EXECUTIVE("executive", 7.25, 10.5, false),
        FOLIO("folio", 8.5, 13, false),
        INVOICE("invoice", 5.5, 8.5, false),
 
        /**
         * Metric sizes are given in millimetres.
         */
        A0("a0", 841, 1189, true),
        A1("a1", 594, 841, true),
        A2("a2", 420, 594, true),
        A3("a3", 297, 420, true),
        A4("a4", 210, 297, true),
        A5("a5", 148, 210, true),
        A6("a6", 105, 148, true),

        B0("b0", 1000, 1414, true),
        B1("b1", 707, 1000, true),
        B2("b2", 500, 707, true),
        B3("b3", 353, 500, true),
        B4("b4", 250, 353, true),
        B5("b5", 175, 250, true),
        B6("b6", 125, 175, true),

        C0("c0", 917, 1297, true),
        C1("c1", 648, 917, true),
        C2("c2", 458, 648, true),
        C3("c3", 324, 458, true),
        C4("c4", 229, 324, true),
        C5("c5", 162, 229, true),
        C6("c6", 114, 162, true),

        QUATRO("quarto", 215, 275, true),

        ENGINEERING_A("engineering.a", 8.5, 11, false),
        ENGINEERING_B("engineering.b", 11, 17, false),
        ENGINEERING_C("engineering.c", 17, 22, false),
        ENGINEERING_D("engineering.d", 22, 34, false),
        ENGINEERING_E("engineering.e", 24, 44, false),

        /**
         * A width of zero is what isCustom tests for, so CUSTOM must keep it.
         */
        CUSTOM("custom", 0, 0, false);

        /**
         * The label, obtained by a token lookup.
         */
        private final String label, sizeLabel;

        /**
         * The dimensions.
         */
        private final double width, height;

        /**
         * Designates metric.
         */
        private final boolean metric;

        /**
         * Constructs a constant.
         */
        PaperSize(String label, double x, double y, boolean metric) {
                // Both labels are looked up from the key when the enum loads, so every key must
                // exist in the resources.
                this.label = FLRes.INSTANCE.getString("fl.paper." + label);
                this.sizeLabel = FLRes.INSTANCE.getString("fl.paper." + label + ".size");
                width = x;
                height = y;
                this.metric = metric;
        }

        /**
         * For a combo box model, we need an object that identifies
         * itself by a preferred label for humans.
         */
        @Override
        public final String getName() {
                return label;
        }

        /**
         * For a combo box, a way to refer to this object by a String.
         * This is how it appears in the combo menu.
         */
        public final String toString() {
                return sizeLabel;
        }

        /**
         * Determines if a constant represents a custom size.
         * @return True if custom.
         */
        public final boolean isCustom() {
                // Only CUSTOM has zero width.
                return (width == 0);
        }

        /**
         * Allows reader to detect the width.
         */
        public final double getWidth() {
                return width;
        }

        /**
         * Allows reader to detect the height.
         */
        public final double getHeight() {
                return height;
        }

        /**
         * Indicates whether the constant represents a metric size.
         */
        public final boolean isMetric() {
                return metric;
        }

        /**
         * Allows reader to detect width in points.
         */
        public final double getWidthInPoints() {
                // Millimetres are converted to inches and rounded to hundredths before scaling to
                // 72 points per inch, e.g. A4 210 mm becomes 8.27 in, about 595.44 points.
                return PrintPreview.roundToHundredths((metric)?width/25.4:width)*72;
        }

        /**
         * Allows reader to detect height in points.
         */
        public final double getHeightInPoints() {
                return PrintPreview.roundToHundredths((metric)?height/25.4:height)*72;
        }

        /**
         * Allows callers to obtain an array of the constants quickly.
         * @return An array of paper sizes, custom last.
         */
        public static PaperSize[] getSizes() {
                // The array is built lazily once and shared through PrintPreview, so callers must
                // not modify it.
                if (PrintPreview.paperSizes == null) {
                        PrintPreview.paperSizes = new PaperSize[] {
                                        LETTER, LEGAL, LEDGER, EXECUTIVE, FOLIO, INVOICE,
                                        A0, A1, A2, A3, A4, A5, A6,
                                        B0, B1, B2, B3, B4, B5, B6,
                                        C0, C1, C2, C3, C4, C5, C6,
                                        QUATRO, ENGINEERING_A, ENGINEERING_B,
                                        ENGINEERING_C, ENGINEERING_D, ENGINEERING_E,
                                        CUSTOM};
                }

                return PrintPreview.paperSizes;
        }

        /**
         * Matches a given size to a constant.
         * @param setup The PaperSetup representing the current state of a PageFormat.
         * @return CUSTOM if nothing matches.
         */
        public static PaperSize fromSetup(PaperSetup setup) {
                String tag = setup.getPaperName();

                // Matching is by localized display name, so it depends on the setup storing the
                // same resource string.
                for (PaperSize constant : getSizes())
                        if (constant.label.equals(tag))
                                return constant;

                // Also the result for any name with no matching constant.
                return PaperSize.CUSTOM;
        }
}
