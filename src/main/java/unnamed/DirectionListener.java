/*
 * Copies the direction combo box choice into the OPML export dialog's forward flag each time an
 * item is picked, then closes the popup.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Sets the forward export setting.
 */
final class DirectionListener implements ActionListener
{
  private OpmlExportDialog dialog;

  DirectionListener(OpmlExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    JComboBox cb = (JComboBox)evt.getSource();
    // Only FORWARD gives true; REVERSE or no selection gives false.
    dialog.forward = (cb.getSelectedItem() == Direction.FORWARD);
    cb.setPopupVisible(false);
  }
}
