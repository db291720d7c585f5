/*
 * Applies edits from the primary font tab to the dialog's font state. Change codes 1 to 4 stand
 * for family, size, style and reset. Each code builds a new FontSpec2 from the current one with
 * one field replaced. The new spec goes to initialElement when autoRadio is selected and to
 * elementSettings otherwise. Only an actual change calls the matching update method, repaints
 * longPreview and enables applyButton, so selecting the current value again does nothing.
 */
package com.lannetia.app;

import java.awt.Font;

import unnamed.FontSpec2;
import unnamed.TaskShape;

final class PrimarySelectionListener implements ControlListener {
	private ElementTextDialog owner;

	PrimarySelectionListener(ElementTextDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(ControlSet controls, int type) {
		// ignore events fired while the controls are being filled in
		if (owner.updating) {
			return;
		}
		switch (type) {
		// font family
		case 1: {
			String family = (String) controls.valueList.getList().getSelectedValue();

			// The radio decides which spec is edited, and the other spec stays unchanged.
			if (owner.autoRadio.isSelected()) {
				if (!owner.initialElement.family.equals(family)) {
					owner.initialElement = new FontSpec2(family, owner.initialElement.style, owner.initialElement.size);
					owner.updateInitialElement(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);
				}
			}
			else {
				if (!owner.elementSettings.family.equals(family)) {
					owner.elementSettings = new FontSpec2(family, owner.elementSettings.style, owner.elementSettings.size);
					owner.updateElementSettings(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);
				}
			}
			break;
		}

		// font size, 0 stands for automatic
		case 2: {
			String selVal = (String) controls.combo.getSelectedItem();
			int size;

			// The localized auto entry that AutoOnListener inserts at index 0 maps to size 0. Any
			// other entry is parsed as an integer, for example "12" gives 12.
			if (selVal.equals(ElementTextDialog.resources.getString("fl.auto"))) {
				size = 0;
			}
			else {
				size = Integer.parseInt(selVal);
			}
			if (owner.autoRadio.isSelected()) {
				if (owner.initialElement.size != size) {
					owner.initialElement = new FontSpec2(owner.initialElement.family, owner.initialElement.style, size);
					owner.updateInitialElement(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);
				}
			}
			else {
				if (owner.elementSettings.size != size) {
					owner.elementSettings = new FontSpec2(owner.elementSettings.family, owner.elementSettings.style, size);
					owner.updateElementSettings(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);
				}
			}
			break;
		}

		// font style
		case 3: {
			// The list index becomes a java.awt.Font style: 0 is plain, 1 is bold, 2 is italic,
			// and 3 is bold plus italic (1 + 2 = 3).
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

			// Any other index, including -1 when nothing is selected, is kept unchanged as the
			// style value.
			default:
				break;
			}
			if (owner.autoRadio.isSelected()) {
				if (owner.initialElement.style != style) {
					owner.initialElement = new FontSpec2(owner.initialElement.family, style, owner.initialElement.size);
					owner.updateInitialElement(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);
				}
			}
			else {
				if (owner.elementSettings.style != style) {
					owner.elementSettings = new FontSpec2(owner.elementSettings.family, style, owner.elementSettings.size);
					owner.updateElementSettings(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);
				}
			}
			break;
		}

		// reset to the default font
		case 4: {
			// A reset sets initialElement to the default subtitle font, or elementSettings to the
			// default title font.
			if (owner.autoRadio.isSelected()) {
				if (!owner.initialElement.equals(TaskShape.defaultSubtitleFont())) {
					owner.initialElement = TaskShape.defaultSubtitleFont();
					owner.updateInitialElement(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);

					// The tab is refilled under the updating guard so that the selection events it
					// fires do not reenter this method.
					owner.updating = true;
					owner.populateFontTab(owner.fontTab, owner.initialElement);
					owner.updating = false;
				}
			}
			else {
				if (!owner.elementSettings.equals(TaskShape.defaultTitleFont())) {
					owner.elementSettings = TaskShape.defaultTitleFont();
					owner.updateElementSettings(true);
					owner.longPreview.repaint();
					owner.applyButton.setEnabled(true);

					owner.updating = true;
					owner.populateFontTab(owner.fontTab, owner.elementSettings);
					owner.updating = false;
				}
			}
			break;
		}
		}
	}
}
