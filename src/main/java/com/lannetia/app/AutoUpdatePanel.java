package com.lannetia.app;

import java.awt.Window;
import java.awt.event.HierarchyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import com.lorrerel.app.AbstractApplication;

import unnamed.CheckBoxItem;
import unnamed.DateItem;

/**
 * Preferences page for the update check: whether to look for updates, and when the next look is
 * due (refreshed whenever the preferences window comes to the front).
 */
final class AutoUpdatePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	// The schedule's own control: the update checker shows each newly scheduled check in it.
	final JLabel nextCheckLabel = (JLabel) new DateItem(FLPreferenceData.AutoUpdateSchedule).getComponent();

	/**
	 * Keeps the window listener from being added a second time if the page is later re-parented.
	 */
	private boolean listening;

	AutoUpdatePanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		final JComponent enabled = new CheckBoxItem(FLPreferenceData.AutoUpdateEnabled).getComponent();
		// Besides storing the choice, the box turns the running update checker on and off.
		AbstractApplication.getInstance().getDocumentData().bindEnabledToggle((JToggleButton.ToggleButtonModel) ((JCheckBox) enabled).getModel());
		enabled.setAlignmentX(LEFT_ALIGNMENT);
		this.nextCheckLabel.setAlignmentX(LEFT_ALIGNMENT);
		add(enabled);
		add(Box.createVerticalStrut(8));
		add(this.nextCheckLabel);
		// Once the page is in its window, the label follows the window's activation.
		addHierarchyListener(e -> {
			// Only a parent change can give the page a window. Until then the ancestor is null and
			// the check simply repeats on later changes.
			if (!this.listening && (e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
				final Window window = SwingUtilities.getWindowAncestor(this);
				if (window != null) {
					window.addWindowListener(new AutoUpdateWindowListener(this));
					// Set only after a listener has actually been attached to a window.
					this.listening = true;
				}
			}
		});
	}
}
