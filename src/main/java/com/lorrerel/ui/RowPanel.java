package com.lorrerel.ui;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Class RowPanel.
 */
final class RowPanel extends JPanel {

	/** The height source. */
	private JComponent heightSource;

	/**
	 * Instantiates a new row panel.
	 * 
	 * @param formPanel
	 *            the form panel
	 * @param layout
	 *            the layout
	 * @param heightSource
	 *            the height source
	 */
	RowPanel(final FormPanel formPanel, final LayoutManager layout, final JComponent heightSource) {
		super(layout);
		this.heightSource = heightSource;
	}

	/**
	 * Gets the preferred size.
	 * 
	 * @return the preferred size
	 */
	@Override
	public final Dimension getPreferredSize() {
		// Width comes from the label's own layout, but height is taken from the value component,
		// so a label row and its value row share one height; the height source must not be null.
		Dimension d = super.getPreferredSize();
		d.height = heightSource.getPreferredSize().height;
		return d;
	}

}
