/*
 * Checked exception that carries only the given message for a failed action.
 */
package com.lorrerel.ui;

public final class ActionException extends Exception {

	public ActionException(MetaAction action, String message) {
		super(message);
	}

}
