/*
 * Lets Enter in the title field create an entity through the same createEntity path that the
 * Create button uses.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateOnEnterListener implements ActionListener
{
  private QuickCreateDialog dialog;

  CreateOnEnterListener(QuickCreateDialog quickcreatedialog)
  {
    dialog = quickcreatedialog;
  }

  public final void actionPerformed(ActionEvent actionevent)
  {
    dialog.createEntity();
  }
}
