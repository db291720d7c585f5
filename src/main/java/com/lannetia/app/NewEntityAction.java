/*
 * Menu action that adds an entity through the frame's host, passing the document's
 * add-as-successor setting, which is read again on each firing.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final 
class NewEntityAction extends MenuAction {
    private MainFrame owner;

    NewEntityAction(MainFrame o, ActionDescriptor d) {
        super(d);
        owner = o;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.host.addEntity(owner.document.isAddEntityAsSuccessor());
    }
}
