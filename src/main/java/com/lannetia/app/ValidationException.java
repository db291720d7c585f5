package com.lannetia.app;

/**
 * Checked exception raised when a change does not apply to one of the chosen elements; the message
 * names the property that was being set.
 */
public final class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
