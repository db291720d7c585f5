/*
 * Hides the add-attribute dialog without setting a name, so the caller finds no name and adds
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddAttributeCancelAction implements ActionListener
{
  private AddAttributeDialog dialog;

  AddAttributeCancelAction(AddAttributeDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);
  }
}
