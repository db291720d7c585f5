/*
 * IOException subtype carrying only a message.
 */
package com.lorrerel;

import java.io.IOException;

final public class StorageException extends IOException {
    public StorageException(String msg) {
        super(msg);
    }
}
