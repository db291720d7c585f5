/*
 * Refreshes the target window's Format menu from the text pane's style attributes and editability
 * whenever that menu opens. attach must run before menuSelected or detach, because it sets the
 * target they use.
 */
package com.lorrerel.app;

import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

final class TextMenuListener implements MenuListener {
	private JTextPane textPane;
	private DocumentWindow target;
	private boolean forceUpdate;

	public TextMenuListener(JTextPane inTextPane, boolean inForceUpdate) {
		textPane = inTextPane;
		forceUpdate = inForceUpdate;
	}

	public final void attach(DocumentWindow inTarget) {
		target = inTarget;
		target.getFormatMenu().addMenuListener(this);
	}

	public final void detach() {
		target.getFormatMenu().removeMenuListener(this);
	}

	public final void menuSelected(MenuEvent menuEvent) {
		// Unless forced, the refresh happens only when the menu holds exactly one item.
		if (forceUpdate || target.getFormatMenu().getItemCount() == 1) {
			HashMap styleMap = RichTextUtils.extractStyleMap((JTextComponent) textPane);
			target.getFormatMenu().updateFromAttributes(styleMap, textPane.isEditable());
		}
	}

	public final void menuCanceled(MenuEvent menuEvent) {
	}

	public final void menuDeselected(MenuEvent menuEvent) {
	}
}
