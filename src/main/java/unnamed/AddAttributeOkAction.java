/*
 * Handles OK in the add-attribute dialog: it copies the typed name, picks a zero-like default from
 * the selected type index, and hides the dialog so the modal caller resumes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddAttributeOkAction implements ActionListener
{
  private AddAttributeDialog dialog;

  AddAttributeOkAction(AddAttributeDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.attributeName = dialog.nameField.getText();

    switch(dialog.typeCombo.getSelectedIndex())
    {
    case 1:
      dialog.defaultValue = new Integer(0);
      break;

    case 2:
      dialog.defaultValue = new Double(0);
      break;

    case 3:
      dialog.defaultValue = Boolean.FALSE;
      break;

    // Index 0 (string), and any index outside 1 to 3, gets an empty string.
    default:
      dialog.defaultValue = "";
    }

    dialog.setVisible(false);
  }
}
