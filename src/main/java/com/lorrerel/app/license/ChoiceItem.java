/*
 * Pairs a submitted code with its displayed label. A null value becomes empty, which
 * ActivateListener treats as no choice.
 */
package com.lorrerel.app.license;

final class ChoiceItem {
    String value;
    private String label;

    ChoiceItem(LicenseDialog dialog, String value, String label) {
        this.value = value != null ? value : "";
        this.label = label;
    }

    public final String toString() {
        return this.label;
    }
}
