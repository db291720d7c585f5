package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class DrawSelectionListener2 implements ActionListener
{
  private PdfExportDialog dialog;

  DrawSelectionListener2(PdfExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    JCheckBox box = (JCheckBox)evt.getSource();
    // Runs only on user clicks, so a disabled box never changes the field.
    dialog.drawSelection = box.isSelected();
  }
}
