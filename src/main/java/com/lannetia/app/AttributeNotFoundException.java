/*
 * Checked exception whose message names the attribute that was not found.
 */
package com.lannetia.app;

public final class AttributeNotFoundException extends Exception {
    public AttributeNotFoundException(String attrName) {
        super("Object has no attribute named " + attrName);
    }
}
