/*
 * Button handler that hides a modal license dialog and then ends the process when the flag given
 * as canContinue is false.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogCloseListener2 implements ActionListener
{
    DialogCloseListener2(License license, JDialog dialog, boolean canContinue)
    {
        this.dialog = dialog;
        this.exitOnClose = canContinue;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.setVisible(false);
        // Hiding first lets the blocked modal setVisible(true) call return; a false flag then
        // stops the JVM.
        if(exitOnClose == false)
        {
            System.exit(0);
        }
    }

    private JDialog dialog;
    private boolean exitOnClose;
}
