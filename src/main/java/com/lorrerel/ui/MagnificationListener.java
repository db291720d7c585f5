package com.lorrerel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Applies the magnification chosen in the combo box to the image view.
 */
final class MagnificationListener implements ActionListener {

	/** The panel. */
	private ImageViewerPanel panel;

	/**
	 * Instantiates a new magnification listener.
	 * 
	 * @param panel
	 *            the panel
	 */
	MagnificationListener(final ImageViewerPanel panel) {
		this.panel = panel;
	}

	/** {@inheritDoc} */
	public final void actionPerformed(final ActionEvent e) {
		String txt = ((JComboBox) e.getSource()).getSelectedItem().toString();
		// Parsing as a float allows typed decimals, which are truncated, so 2.7 gives 2; text that
		// is not a number throws.
		int magnify = (int) Float.parseFloat(txt);
		// Zero or negative values are ignored, as is a repeat of the current magnification.
		if (magnify > 0) {
			if (panel.magnification != magnify) {
				panel.magnification = magnify;
				panel.imageView.setScale(panel.magnification);
				panel.imageView.getParent().repaint();
			}
		}
	}
}
