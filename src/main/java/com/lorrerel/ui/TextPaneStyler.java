/*
 * Thin instance wrapper that forwards text-pane style calls and menu-listener setup to static
 * RichTextUtils methods.
 */
package com.lorrerel.ui;

import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.event.MenuListener;

import com.lorrerel.app.RichTextUtils;

public class TextPaneStyler {
	public void applyStyles(JTextPane textPane, HashMap contextItems) {
		RichTextUtils.applyStyle(textPane, contextItems);
	}

	public void saveStyles(JTextPane textPane, HashMap contextItems) {
		// Delegates to RichTextUtils.editLink with the same pane and map arguments.
		RichTextUtils.editLink(textPane, contextItems);
	}

	public void installMenuListener(MenuListener listener) {
		RichTextUtils.updateMenuListener(listener);
	}
}
