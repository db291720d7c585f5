/*
 * Keeps the quick-create dialog's add-edge flag in step with its check box, and saves each change
 * in the application preferences so the next dialog starts with the same setting.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddEdgeToggleListener implements ActionListener
{ 
  private QuickCreateDialog dialog;

  AddEdgeToggleListener(QuickCreateDialog quickcreatedialog)
  {
    dialog = quickcreatedialog;
  }

  public final void actionPerformed(ActionEvent actionevent)
  {
    dialog.addEdge = dialog.addEdgeCheckBox.isSelected();
    java.util.prefs.Preferences preferences = FLApplication.getApplication().getPreferences();
    preferences.putBoolean("quick.create.entity.add.edge", dialog.addEdge);
  }
}
