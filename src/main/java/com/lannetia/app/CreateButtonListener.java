/*
 * Routes a Create button click to the quick-create dialog's createEntity, which reads the title
 * field and then clears it.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateButtonListener implements ActionListener
{
  private QuickCreateDialog dialog;
  
  CreateButtonListener(QuickCreateDialog quickcreatedialog)
  {
    dialog = quickcreatedialog;
  }

  public final void actionPerformed(ActionEvent actionevent)
  {
    dialog.createEntity();
  }
}
