/*
 * A checked exception that carries only the given reason as its message.
 */
package com.lorrerel.graph;

public final class GraphParseException extends Exception {
	public GraphParseException(String pReason) {
		super(pReason);
	}
}
