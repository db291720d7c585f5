/*
 * Runs the search in the holder's search field when the field fires an action. The matches are
 * shown in the document, or the search is closed when the field is empty.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.AppWindow;
import unnamed.SearchOptions;

final class SearchActionListener implements ActionListener {
    SearchActionListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        final FLDocument doc = this.owner.getDocument2();
        final String pattern = this.owner.searchField.getText();

        // An empty pattern ends the search: the field turns white again and doc.onClose is called.
        if (pattern.length() > 0) {
            final FLApplication application = (FLApplication) AbstractApplication
                .getInstance();
            final SearchOptions searchOptions = application.getSearchOptions();
            // An invalid regular expression makes createData throw PatternSyntaxException, and the
            // field then takes the error colour and nothing is read. On success the white
            // background is restored before readData gets the matches, with -1 as its second
            // argument.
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
