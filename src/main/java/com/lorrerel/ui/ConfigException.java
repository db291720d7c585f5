/*
 * Package-private checked exception created from an action descriptor, carrying no message.
 */
package com.lorrerel.ui;

final class ConfigException extends Exception {
	public ConfigException(ActionDescriptor config) {
		// Intentionally blank
	}
}
