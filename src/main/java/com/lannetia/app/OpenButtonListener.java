/*
 * Handles the Open button in the examples dialog. On the domains tab, when a current document
 * exists, it asks whether to open the domain or import it into that document, and records the
 * answer as importMode. Then it sets accepted and closes the dialog, so the caller's
 * getSelectedFile returns the chosen file. On the documents tab it skips the prompt and goes
 * straight to accepting.
 */
package com.lannetia.app;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ApplicationPlatform;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

final class OpenButtonListener implements ActionListener
{
  private ExamplesDialog dialog;
  
  OpenButtonListener(ExamplesDialog examplesdialog)
  {
    dialog = examplesdialog;
  }

  public final void actionPerformed(ActionEvent actionevent)
  {
    ExamplesDialog examplesdialog = dialog;
    
    // The prompt applies only to domains; a document is always opened.
    if (examplesdialog.selectedTab == 1)
    {
      Edition.getInstance();
      // Without a current document there is nothing to import into.
      if (examplesdialog.documentDomainName != null)
      {
        String[] strings = { AppRes.instance.getString("app.cancel"), ExamplesDialog.resources.getString("fl.open.examples.open"), ExamplesDialog.resources.getString("fl.open.examples.import") };
        String s = ExamplesDialog.resources.format("fl.import.or.load.domain.0",
          examplesdialog.selectedDomainName, examplesdialog.documentDomainName);
    
      Component component = examplesdialog;
      String title = ExamplesDialog.resources.getString("fl.open.examples.title");
      ApplicationPlatform applicationplatform = ApplicationPlatform.getInstance();
      Icon icon = ExamplesDialog.resources.getIcon("domain-32.png");
      // The option order is Cancel, Open, Import, so the index returned is 0, 1 or 2; Cancel is
      // the default focus.
      int i = applicationplatform.showOptionDialog(component, s, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon, strings, 0);
    
      // Cancel, or closing the prompt (CLOSED_OPTION), leaves the dialog open with nothing accepted.
      if (i == 0 || i == JOptionPane.CLOSED_OPTION)
        return;
      
        // option 2 ("import") imports the domain into the current document
        examplesdialog.importMode = i == 2 ? 1 : 0;
      }
      else
      {
        // Opening is the only choice when no document exists.
        examplesdialog.importMode = 0;
      }
    }
    
    // Set only after a choice is made, so getSelectedFile returns null whenever the prompt was
    // cancelled.
    dialog.accepted = true;
    Window window = (Window)dialog.getRootPane().getParent();
    EventQueue eventqueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    // Posting WINDOW_CLOSING closes the dialog the same way a user close would, so
    // DISPOSE_ON_CLOSE applies.
    eventqueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
