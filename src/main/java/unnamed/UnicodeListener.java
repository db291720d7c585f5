/*
 * Sets the OPML dialog's unicode flag from the yes/no combo box each time an item is chosen, then
 * hides the popup.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * The UnicodeListener sets whether the next export uses unicode.
 */
final class UnicodeListener implements ActionListener
{
  private OpmlExportDialog dialog;

  UnicodeListener(OpmlExportDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    JComboBox cb = (JComboBox)evt.getSource();
    // Only YES gives true; NO or no selection gives false.
    dialog.unicode = (cb.getSelectedItem() == YesNo.YES);
    cb.setPopupVisible(false);
  }
}
