package com.lannetia.app;

import com.lorrerel.ui.ResizableComboBox;

/**
 * Combo box of the inspectors and export dialogs of a document; it follows its width with the
 * given margin, as every ResizableComboBox does.
 */
public final class OperatorComboBox extends ResizableComboBox {
	/**
	 * The document argument is not kept; only the margin reaches the superclass.
	 */
	public OperatorComboBox(int margin, FLDocument document) {
		super(margin);
	}
}
