package com.lorrerel.app;

import javax.swing.JFrame;

/**
 * Remembers the normal bounds just before the frame leaves the normal state, so maximizing or
 * iconifying keeps them for later restore.
 */
final class BoundsTrackingFrame extends JFrame {
	private DocumentWindow owner;

	BoundsTrackingFrame(DocumentWindow owner, String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	public final void setExtendedState(int state) {
		if (getExtendedState() == NORMAL) {
			owner.bounds = getBounds();
		}
		super.setExtendedState(state);
	}
}
