package com.lorrerel.graph;

// When this exception is thrown, it carries a payload

public final class ResultException extends RuntimeException {
	/**
	 * Whatever was passed to the constructor, null included.
	 */
	private Object value;
	/**
	 * Carries a value out of a traversal by unwinding the stack, not to report an error.
	 */
	public ResultException(Object pObject) {
		super();
		value = pObject;
	}
	public final Object getValue() {
		return value;
	}
}
