/*
 * Cancel handler for the text colour dialog; it only lifts the popup suppression that
 * TextColorAction set before opening the dialog.
 */
package unnamed;

import com.lorrerel.ui.PopupLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorCancelListener implements ActionListener {
	ColorCancelListener(TextColorAction owner) {
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		PopupLayer.setSuppressed(false);
	}
}
