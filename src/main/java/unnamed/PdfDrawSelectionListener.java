/*
 * Each time the check box fires an action, its selected state is copied into the export dialog's
 * drawSelection flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class PdfDrawSelectionListener implements ActionListener
{
  private PdfExportDialog dialog;

  PdfDrawSelectionListener(PdfExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    // The event source must be a JCheckBox; any other source throws ClassCastException.
    JCheckBox box = (JCheckBox)evt.getSource();
    dialog.drawSelection = box.isSelected();
  }
}
