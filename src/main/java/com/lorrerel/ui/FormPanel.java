package com.lorrerel.ui;

import com.lorrerel.graphics.FrameRate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Class FormPanel.
 */

public final class FormPanel extends JPanel {

	/** The label column. */
	private JComponent labelColumn;

	/** The value column. */
	private JComponent valueColumn;

	/** The label alignment. */
	private int labelAlignment = SwingConstants.TRAILING;

	/**
	 * Instantiates a new form panel.
	 */
	public FormPanel() {
		this(false, 8, 0);
	}

	/**
	 * Instantiates a new form panel.
	 * 
	 * @param aligned
	 *            true to lay the rows out in grids of equal row heights
	 * @param rowSpacing
	 *            not used
	 * @param gap
	 *            The vertical gap between rows of the grids in pixels.
	 */
	public FormPanel(final boolean aligned, final int rowSpacing, final int gap) {
		// Rows go into two parallel columns, one for labels and one for values; a label and its
		// value line up only because both columns receive one child per row in the same order.
		super(new BorderLayout());

		if (aligned) {
			// GridLayout with zero rows and one column grows a row per added child and gives every
			// row the height of the tallest child.
			labelColumn = new JPanel(new GridLayout(0, 1, 0, gap));
			valueColumn = new JPanel(new GridLayout(0, 1, 0, gap));
		} else {
			// Boxes stack children at their own preferred heights, so each label row must report
			// its value's height to stay level with it.
			labelColumn = new Box(BoxLayout.Y_AXIS);
			valueColumn = new Box(BoxLayout.Y_AXIS);
		}

		// Eight pixels of trailing space keep labels off their values.
		FrameRate.addEmptyBorder(labelColumn, 0, 0, 0, 8);
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(labelColumn, BorderLayout.LINE_START);
		centerPanel.add(valueColumn, BorderLayout.CENTER);
		// PAGE_START keeps the rows at their preferred height at the top instead of stretching
		// them over the panel.
		add(centerPanel, BorderLayout.PAGE_START);
	}

	/**
	 * Adds the labeled row.
	 * 
	 * @param labelText
	 *            the label text
	 * @param valueComponent
	 *            the value component
	 * 
	 * @return the label
	 */
	public final JLabel addLabeledRow(final String labelText, final JComponent valueComponent) {
		JLabel label = new JLabel(labelText);
		label.setHorizontalAlignment(labelAlignment);
		addRow(label, valueComponent);
		return label;
	}

	/**
	 * Adds the row.
	 * 
	 * @param labelComponent
	 *            the label component
	 * @param valueComponent
	 *            the value component
	 */
	public final void addRow(final JComponent labelComponent, final JComponent valueComponent) {
		// The label is wrapped in a RowPanel whose height follows the value component, so the
		// label row matches the value row in a Box column.
		JPanel labelOuter = new RowPanel(this, new BorderLayout(), valueComponent);
		labelOuter.add(labelComponent, BorderLayout.CENTER);
		// Both parts get left alignment so the Box columns left-align every child the same way.
		labelComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
		valueComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
		labelColumn.add(labelOuter);
		valueColumn.add(valueComponent);
	}
}
