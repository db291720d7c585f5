/*
 * ActionListener that opens the application's search with the localized "app.find" string, passing
 * "Find" as the fallback text.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the search options of the Find button.
 */
final class FindButtonListener implements ActionListener {
    FindButtonListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    /**
     * The AbstractApplication singleton is cast to FLApplication, so this throws
     * ClassCastException under any other application type.
     */
    public final void actionPerformed(final ActionEvent e) {
        ((FLApplication) AbstractApplication.getInstance())
            .showSearch(AppRes.instance.getString("app.find", "Find"));
    }

    private DocumentHolder owner;
}
