/*
 * Re-runs the search each time the search field's text changes, with the same steps as
 * SearchActionListener. An empty field closes the search, an invalid pattern colours the field,
 * and otherwise the matches are handed to the document.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.AppWindow;
import unnamed.SearchOptions;

final class SearchTextListener implements DocumentListener {
    SearchTextListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    /**
     * Insertions, removals and attribute changes all lead to the same filter pass. The text is
     * read from the holder's search field, not from the event.
     */
    public final void insertUpdate(final DocumentEvent e) {
        final javax.swing.text.Document sDoc = e.getDocument();
        this.applyFilter();
    }

    public final void removeUpdate(final DocumentEvent e) {
        final javax.swing.text.Document sDoc = e.getDocument();
        this.applyFilter();
    }

    public final void changedUpdate(final DocumentEvent e) {
        final javax.swing.text.Document sDoc = e.getDocument();
        this.applyFilter();
    }

    /**
     * Search options come from the running FLApplication on each pass, so a change to them takes
     * effect at the next edit. A PatternSyntaxException from createData leaves the field in the
     * error colour until a valid pattern is typed.
     */
    private void applyFilter() {
        final FLDocument doc = this.owner.getDocument2();
        final String pattern = this.owner.searchField.getText();

        if (pattern.length() > 0) {
            final FLApplication application = (FLApplication) AbstractApplication
                .getInstance();
            final SearchOptions searchOptions = application.getSearchOptions();
            try {
                final java.util.Vector matches = doc.createData(pattern, searchOptions);
                this.owner.searchField.setBackground(Color.white);
                doc.readData(matches, -1, searchOptions);
            } catch (final java.util.regex.PatternSyntaxException ex) {
                this.owner.searchField.setBackground(AppWindow.ERROR_COLOR);
            }
        } else {
            this.owner.searchField.setBackground(Color.white);
            doc.onClose();
        }
    }

    private DocumentHolder owner;
}
