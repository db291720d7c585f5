/*
 * Contract for registering a Swing action under a string key.
 */
package com.lorrerel.ui;

import javax.swing.Action;

public interface ActionRegistry {

	void register(String actionKey, Action action);

}
