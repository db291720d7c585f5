/*
 * Menu action that, when fired, calls createClass(true) on the domain tree controller of the frame
 * given at construction.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final 
class NewClassAction extends MenuAction {
    private MainFrame owner;

    NewClassAction(MainFrame o, ActionDescriptor d) {
        super(d);
        owner = o;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.controller.createClass(true);
    }
}
