/*
 * Treats a double click in the examples dialog's domains tree as a shortcut for Open. When
 * selectedTab is 1 and a current document exists, it asks whether to open the domain or import it.
 * Cancel, or closing the prompt, stops it there. Otherwise it records the import mode, marks the
 * dialog accepted and posts WINDOW_CLOSING, so getSelectedFile then returns the chosen domain
 * file.
 */
package com.lannetia.app;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ApplicationPlatform;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

final class DomainDoubleClickListener extends MouseAdapter
{
  private ExamplesDialog dialog;

  DomainDoubleClickListener(ExamplesDialog examplesdialog)
  {
    dialog = examplesdialog;
  }

  public final void mouseClicked(MouseEvent e)
  {
    // Only a click count of exactly 2 acts; single clicks just change the selection through
    // DomainSelectionListener.
    if (e.getClickCount() == 2)
    {
      // The path is set only while a domain leaf is selected, so double-clicking a folder node
      // does nothing here.
      if (dialog.selectedDomainPath != null)
      {
        ExamplesDialog examplesdialog = dialog;        
        if (examplesdialog.selectedTab == 1)
        {
          Edition.getInstance();
          if (examplesdialog.documentDomainName != null)
          {
            String[] strings = { AppRes.instance.getString("app.cancel"), ExamplesDialog.resources.getString("fl.open.examples.open"), ExamplesDialog.resources.getString("fl.open.examples.import") };
            String s = ExamplesDialog.resources.format("fl.import.or.load.domain.0",
              examplesdialog.selectedDomainName, examplesdialog.documentDomainName);
        
          Component component = examplesdialog;
          String title = ExamplesDialog.resources.getString("fl.open.examples.title");
          ApplicationPlatform applicationplatform = ApplicationPlatform.getInstance();
          Icon icon = ExamplesDialog.resources.getIcon("domain-32.png");
          // The options are ordered Cancel, Open, Import; the returned index is 0, 1 or 2, or
          // CLOSED_OPTION if the prompt is dismissed, and Cancel is the default.
          int i = applicationplatform.showOptionDialog(component, s, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon, strings, 0);
        
          // Cancel, or closing the prompt, keeps the dialog open and leaves accepted unchanged.
          if (i == 0 || i == JOptionPane.CLOSED_OPTION)
            return;
          
            // Example: choosing Import returns 2 and sets mode 1, while choosing Open returns 1
            // and sets mode 0.
            examplesdialog.importMode = i == 2 ? 1 : 0;
          }
          else
          {
            // With no current document the domain is simply opened, without a prompt.
            examplesdialog.importMode = 0;
          }
        }
        
        dialog.accepted = true;
        Window window = (Window)dialog.getRootPane().getParent();
        EventQueue eventqueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // WINDOW_CLOSING is posted so the dialog closes as if the user closed it.
        eventqueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
      }
    }
  }
}
