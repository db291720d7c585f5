/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.lannetia.app;

public final class DocumentException extends Exception {
	public DocumentException(String message) {
		super(message);
	}
}
