/*
 * Plain holder for one tab's panel, family list, size combo, style list and the handler that
 * receives their changes. The constructor assigns none of these fields.
 */
package com.lannetia.app;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import unnamed.FontListScrollPane;

final class ControlSet {
	public JPanel panel;
	public FontListScrollPane valueList;
	public JComboBox combo;
	public JList sizeList;
	public ControlListener handler;

	ControlSet(ElementTextDialog owner) {
	}
}
