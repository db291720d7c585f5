/*
 * Applies the size picked in the owner's combo: it parses the size, stores it, rebuilds the
 * preview font and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontSizeListener implements ActionListener {
  private FontChooser owner;

  FontSizeListener(FontChooser owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    // A non-numeric entry throws before fontSize is assigned, so the previous size and preview
    // stay.
    try {
      String selectedSize = (String) owner.sizeCombo.getSelectedItem();
      owner.fontSize = Integer.parseInt(selectedSize);
      owner.previewPanel.setFont(owner.buildFont());
      owner.previewPanel.repaint();
    } catch (Exception ex) {
      // invalid size input is ignored
    }
  }
}
