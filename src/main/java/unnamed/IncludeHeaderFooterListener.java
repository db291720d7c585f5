/*
 * Keeps the PDF export dialog's includeHeaderFooter flag in step with its checkbox; PdfOkListener
 * later copies that flag into the dialog's result options.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class IncludeHeaderFooterListener implements ActionListener
{
  private PdfExportDialog dialog;

  IncludeHeaderFooterListener(PdfExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    JCheckBox box = (JCheckBox)evt.getSource();
    dialog.includeHeaderFooter = box.isSelected();
  }
}
