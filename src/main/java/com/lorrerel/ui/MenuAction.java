/*
 * Base for menu actions whose values are filled in by ActionDescriptor.applyToAction, using a
 * descriptor passed in or one built from a resource key, resources and optional format parameters.
 * Subclasses override actionPerformed; the default shows a dialog that names the item as not yet
 * written.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.lorrerel.FLResources;

public abstract class MenuAction extends AbstractAction {

	public MenuAction(ActionDescriptor config) {
		config.applyToAction(this);
	}

	public MenuAction(String name, FLResources r) {
		ActionDescriptor descriptor = new ActionDescriptor(name, r);
		descriptor.applyToAction(this);
	}

	public MenuAction(String name, FLResources r, String... parameters) {
		ActionDescriptor descriptor = new ActionDescriptor(name, r, parameters);
		descriptor.applyToAction(this);
	}

	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(null, " Menu Item \"" + getValue("Name") + "\" Not Yet Written");
	}

}
