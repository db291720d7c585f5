/*
 * Runtime exception that can wrap a checked exception or carry a message, so callers need not
 * declare it.
 */
package com.lorrerel;

public final class UncheckedException extends RuntimeException {

	public UncheckedException() {
	}

	public UncheckedException(Exception cause) {
		super(cause);
	}

	public UncheckedException(String message) {
		super(message);
	}

	public UncheckedException(String message, Throwable cause) {
		super(message, cause);
	}
}
