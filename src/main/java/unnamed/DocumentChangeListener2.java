/*
 * Forwards every Swing document change, whether insert, remove or attribute change, to the owning
 * window's refresh method, ignoring the event itself.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener2 implements DocumentListener {
	DocumentChangeListener2(AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		owner.refresh();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		owner.refresh();
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		owner.refresh();
	}

	private AppWindow owner;
}
