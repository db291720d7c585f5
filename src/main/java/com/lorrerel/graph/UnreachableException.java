/*
 * A checked exception with no message, cause or extra state.
 */
package com.lorrerel.graph;

public final class UnreachableException extends Exception {
};
