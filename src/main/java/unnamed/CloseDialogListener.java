package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener that closes the upgrade dialog.
 */
final class CloseDialogListener implements ActionListener {

  private UpgradeDialog dialog;

  CloseDialogListener(final UpgradeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Hides rather than disposes the dialog, so the same instance and its fields stay usable
    // afterwards.
    dialog.setVisible(false);
  }

}
