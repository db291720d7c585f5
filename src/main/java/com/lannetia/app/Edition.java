/*
 * Picks and holds one shared Edition, loading one of three named classes by reflection. Display
 * name and description are looked up in the application resources under keys built from the
 * edition's name. The base class answers as the reader edition, with code 0 and no license
 * handler.
 */
package com.lannetia.app;

import java.util.ResourceBundle;

import com.lorrerel.app.license.RegistrationHandler;

public class Edition {
    // Only takes effect when the debugging edition is present.
    public static void selectEdition(final String editionName) {
        // Any exception, including a missing class, leaves the current instance unchanged, and an
        // unrecognised name also changes nothing.
        try {
            Class.forName("com.lannetia.app.edition.DebuggingEdition");
            if (editionName.equals("pro")) {
                instance = (Edition) Class.forName("eD").newInstance();
                return;
            }
            if (editionName.equals("reader")) {
                instance = (Edition) Class.forName("com.lannetia.app.edition.ReaderEdition").newInstance();
            }
        } catch (Exception e) {
        }
    }

    public static Edition getInstance() {
        // The first call tries the debugging edition, then eD, then the reader edition, and keeps
        // the first that loads. If none loads it returns null and tries again on the next call.
        if (instance != null) {
            return instance;
        } else {
            try {
                instance = (Edition) Class.forName("com.lannetia.app.edition.DebuggingEdition").newInstance();
                return instance;
            } catch (Exception e) {
                try {
                    instance = (Edition) Class.forName("eD").newInstance();
                    return instance;
                } catch (Exception e1) {
                    try {
                        instance = (Edition) Class.forName("com.lannetia.app.edition.ReaderEdition").newInstance();
                        return instance;
                    } catch (Exception e2) {
                        return null;
                    }
                }
            }
        }
    }

    public byte getEditionCode() {
        return 0;
    }

    public String getEditionName() {
        return "reader";
    }

    /**
     * For example, the name "reader" gives the prefix "fl.reader", which is cached after the first
     * call.
     */
    private String getResourcePrefix() {
        if (this.resourcePrefix == null) {
            this.resourcePrefix = "fl." + this.getEditionName();
        }

        return this.resourcePrefix;
    }

    /**
     * The lookup uses the shared instance's prefix, not this object's, so the text follows the
     * selected edition.
     */
    public final String getDisplayName() {
        return this.bundle.getString(instance.getResourcePrefix());
    }

    /**
     * The key is the shared instance's prefix plus ".edition", for example "fl.reader.edition",
     * cached on that instance.
     */
    public final String getDescription() {
        ResourceBundle resources = this.bundle;
        Edition edition = instance;
        if (edition.editionKey == null) {
            edition.editionKey = edition.getResourcePrefix() + ".edition";
        }

        return resources.getString(edition.editionKey);
    }

    public RegistrationHandler getLicense() {
        return null;
    }

    private ResourceBundle bundle = FLRes.INSTANCE.resources;
    private String resourcePrefix;
    private String editionKey;
    private static Edition instance;
}
