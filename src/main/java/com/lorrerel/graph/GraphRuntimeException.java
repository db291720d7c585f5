/*
 * An unchecked exception created with no message or cause.
 */
package com.lorrerel.graph;

public final class GraphRuntimeException extends RuntimeException {
	public GraphRuntimeException() {
		super();
	}
}
