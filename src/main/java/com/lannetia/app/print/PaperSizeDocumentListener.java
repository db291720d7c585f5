package com.lannetia.app.print;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A simple listener for text changes on the height/width fields
 * associated with a paper size.
 */
final class PaperSizeDocumentListener implements DocumentListener {
        /**
         * The parent.
         */
        private PrintPreview preview;

        /**
         * Set true to activate, false to disable.
         */
        private boolean enabled;

        /**
         * Constructs a PaperSizeDocumentListener.
         */
        PaperSizeDocumentListener(PrintPreview prev) {
                preview = prev;
                // Enabled by default; callers disable it while setting the fields themselves so
                // that a preset is not turned into Custom.
                enabled = true;
        }

        /**
         * Disables/enables change events.
         */
        public final void setEnabled(boolean state) {
                enabled = state;
        }

        /**
         * Catches size setting changes.
         * @param e The event object.
         */
        public final void insertUpdate(DocumentEvent e) {
                markCustom();
        }

        /**
         * Catches size setting changes.
         * @param e The event object.
         */
        public final void removeUpdate(DocumentEvent e) {
                markCustom();
        }

        /**
         * Catches attribute changes.
         * @param e Unused.
         */
        public final void changedUpdate(DocumentEvent e) {
                markCustom();
        }

        /**
         * Selects Custom for paper size.
         */
        private void markCustom() {
                // Any edit to the size fields while enabled switches the combo to Custom.
                if (enabled)
                        preview.sizeCombo.setSelectedItem(PaperSize.CUSTOM);
        }
}
