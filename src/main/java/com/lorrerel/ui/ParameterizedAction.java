/*
 * Menu action that keeps its descriptor, so putFormattedValue can format the descriptor's text as
 * a MessageFormat pattern and store the result.
 */
package com.lorrerel.ui;

import java.text.MessageFormat;

public class ParameterizedAction extends MenuAction {
	private ActionDescriptor resources;

	public ParameterizedAction(ActionDescriptor config) {
		super(config);
		this.resources = config;
	}

	public final void putFormattedValue(String key, Object... parameters) {
		String text = this.resources.getText();
		String format = MessageFormat.format(text, parameters);
		this.putValue(key, format);
	}
}
