package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SaveInkListener2 implements ActionListener
{
  private PdfExportDialog dialog;

  SaveInkListener2(PdfExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    JCheckBox box = (JCheckBox)evt.getSource();
    // Copies the box state on each click; the dialog's setSelected does not reach here.
    dialog.saveInk = box.isSelected();
  }
}
