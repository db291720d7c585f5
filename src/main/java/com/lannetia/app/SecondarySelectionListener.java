/*
 * Applies edits from the secondary font tab. It uses the same change codes as the primary
 * listener, but every edit targets initialGroup alone, with no radio choice. A real change calls
 * updateInitialGroup, repaints shortPreview and enables applyButton. An unchanged value is
 * ignored.
 */
package com.lannetia.app;

import java.awt.Font;

import unnamed.FontSpec2;
import unnamed.DateRangeShape;

final class SecondarySelectionListener implements ControlListener {
	private ElementTextDialog owner;

	SecondarySelectionListener(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(final ControlSet controls, int type) {
		// ignore events fired while the controls are being filled in
		if (owner.updating) {
			return;
		}
		switch (type) {
		// font family
		case 1: {
			String family = (String) controls.valueList.getList().getSelectedValue();

			if (!owner.initialGroup.family.equals(family)) {
				owner.initialGroup = new FontSpec2(family, owner.initialGroup.style, owner.initialGroup.size);
				owner.updateInitialGroup(true);
				owner.shortPreview.repaint();
				owner.applyButton.setEnabled(true);
			}
			break;
		}

		// font size
		case 2: {
			String selVal = (String) controls.combo.getSelectedItem();
			// This tab has no auto entry, so the combo's selected text must parse as an integer or
			// parseInt throws NumberFormatException.
			int size = Integer.parseInt(selVal);

			if (owner.initialGroup.size != size) {
				owner.initialGroup = new FontSpec2(owner.initialGroup.family, owner.initialGroup.style, size);
				owner.updateInitialGroup(true);
				owner.shortPreview.repaint();
				owner.applyButton.setEnabled(true);
			}
			break;
		}

		// font style
		case 3: {
			// The index maps to 0 plain, 1 bold, 2 italic and 3 bold-italic. Any other index
			// passes through as-is.
			int style = controls.sizeList.getSelectedIndex();

			switch (style) {
			case 0:
				style = Font.PLAIN;
				break;

			case 1:
				style = Font.BOLD;
				break;

			case 2:
				style = Font.ITALIC;
				break;

			case 3:
				style = Font.BOLD + Font.ITALIC;
				break;

			default:
				break;
			}
			if (owner.initialGroup.style != style) {
				owner.initialGroup = new FontSpec2(owner.initialGroup.family, style, owner.initialGroup.size);
				owner.updateInitialGroup(true);
				owner.shortPreview.repaint();
				owner.applyButton.setEnabled(true);
			}
			break;
		}

		// reset to the default font
		case 4: {
			// A reset restores the default font of DateRangeShape, then refills groupTab with
			// updating set so that its events are ignored.
			if (!owner.initialGroup.equals(DateRangeShape.defaultFont())) {
				owner.initialGroup = DateRangeShape.defaultFont();
				owner.updateInitialGroup(true);
				owner.shortPreview.repaint();
				owner.applyButton.setEnabled(true);

				owner.updating = true;
				owner.populateFontTab(owner.groupTab, owner.initialGroup);
				owner.updating = false;
			}
			break;
		}
		}
	}
}
