/*
 * Confirms the font chooser. It closes the window holding the clicked OK button by posting a
 * window-closing event, then sets the static confirmed flag.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class FontChooserOkListener
		implements ActionListener {
	FontChooserOkListener(FontChooser chooser) {
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		Window w = (Window)((JButton)e.getSource()).getRootPane().getParent();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		// Posted events run later on the event queue, so the flag is already set when the close is
		// handled.
		FontChooser.confirmed = true;
	}
}
