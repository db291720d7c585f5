/*
 * Menu action that, when fired, asks the domain tree controller of the frame given at construction
 * to duplicate the selected domain.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

final 
class DuplicateDomainAction extends MenuAction {
    private MainFrame owner;

    DuplicateDomainAction(MainFrame o, ActionDescriptor d) {
        super(d);
        owner = o;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.controller.duplicateSelectedDomain();
   }
}
