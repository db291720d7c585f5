package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Creates a new document of the owner's document type.
 */
final class ApplicationCommandListener implements ActionListener {
    ApplicationCommandListener(final DocumentHolder owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e) {
        ((FLApplication) AbstractApplication.getInstance())
            .createDocument(this.owner.getDocumentType());
    }

    private DocumentHolder owner;
}
