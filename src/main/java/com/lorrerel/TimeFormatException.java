/*
 * Checked exception that parse throws for malformed time text.
 */
package com.lorrerel;

final public class TimeFormatException extends Exception {
    public TimeFormatException() {
    }
    public TimeFormatException(String msg) {
        super(msg);
    }
}
