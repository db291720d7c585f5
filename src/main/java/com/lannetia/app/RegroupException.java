package com.lannetia.app;

/**
 * Checked exception raised when elements can not be moved into a group.
 */
public final class RegroupException extends Exception {
	/**
	 * The message reaches Exception unchanged; no constructor takes a cause.
	 */
	public RegroupException(String message) {
		super(message);
	}
}
