/*
 * Copies the check box's selected state into the dialog's saveInk field on each action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class PdfSaveInkListener implements ActionListener
{
  private PdfExportDialog dialog;

  PdfSaveInkListener(PdfExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    // The event source must be a JCheckBox.
    JCheckBox box = (JCheckBox)evt.getSource();
    dialog.saveInk = box.isSelected();
  }
}
