package unnamed;

import java.awt.Font;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class updates the font style when the list selection changes.
 */
final class FontStyleSelectionListener implements ListSelectionListener {
  private FontChooser owner;

  /**
   * Creates a new instance of FontStyleSelectionListener.
   *
   * @param fc font chooser
   */
  FontStyleSelectionListener(FontChooser fc) {
    this.owner = fc;
  }

  /**
   * Called when ever the selection has changed.
   *
   * @param e event enveloppe
   */
  @Override
  public final void valueChanged(ListSelectionEvent e) {
    // List indices 0 to 3 stand for plain, bold, italic and bold italic; any other index keeps the
    // old style.
    switch (this.owner.styleList.getSelectedIndex()) {
    // A cleared selection gives -1, which keeps the old style, yet the preview is still rebuilt
    // below.
    case 0:
      this.owner.fontStyle = Font.PLAIN;

      break;

    case 1:
      this.owner.fontStyle = Font.BOLD;

      break;

    case 2:
      this.owner.fontStyle = Font.ITALIC;

      break;

    case 3:
      // Both style bits set, the same value as Font.BOLD + Font.ITALIC.
      this.owner.fontStyle = Font.ITALIC | Font.BOLD;

      break;
    }

    // The preview is rebuilt on every change so it shows the current style.
    this.owner.previewPanel.setFont(this.owner.buildFont());
    this.owner.previewPanel.repaint();
  }
}
