/*
 * Records the selected tab index in the examples dialog and enables Open only if that tab has a
 * selected leaf. The Documents tab (index 0) uses the document path, and the Domains tab (index 1)
 * uses the domain path.
 */
package com.lannetia.app;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener
{
  private ExamplesDialog dialog;
  
  TabChangeListener(ExamplesDialog examplesdialog)
  {
    dialog = examplesdialog;
  }

  public final void stateChanged(ChangeEvent changeevent)
  {
    JTabbedPane tabbedpane = (JTabbedPane)changeevent.getSource();
    dialog.selectedTab = tabbedpane.getSelectedIndex();
    dialog.openButton.setEnabled(dialog.selectedTab != 1 ? dialog.selectedDocumentPath != null : dialog.selectedDomainPath != null);
  }
}
