package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import unnamed.PaletteModel;

/**
 * Edit > Preferences: a choice made on the Display page is stored and reaches the program at once
 * (the edge colours of the diagrams), and so does the Updates page's automatic check.
 */
public class PreferencesJobTest {

	@Test(timeout = 90000)
	public void edgeColoursChosenOnTheDisplayPageTakeEffect() throws Exception {
		final FLApplication app = RunningApp.start();
		RunningApp.onEdt(() -> {
			app.getHelper().getPreferencesAction().actionPerformed(null);
			return null;
		});
		try {
			RunningApp.onEdt(() -> {
				// The choice is found by the palette's toString, which is its button text.
				AbstractButton choice = RunningApp.findButton(PaletteModel.RED_YELLOW_GREEN.toString());
				assertNotNull("the Display page offers the edge colours", choice);
				choice.doClick();
				return null;
			});
			// The stored preference and the running application's palette both change at the
			// click.
			assertEquals(PaletteModel.RED_YELLOW_GREEN, FLPreferenceData.EdgeColors.typedValue());
			assertEquals(PaletteModel.RED_YELLOW_GREEN, app.getPaletteModel());
		} finally {
			// Sets RED_GRAY_BLACK and hides the dialog even on failure, since later tests share
			// this running application.
			RunningApp.onEdt(() -> {
				RunningApp.findButton(PaletteModel.RED_GRAY_BLACK.toString()).doClick();
				SwingUtilities.getWindowAncestor(RunningApp.findButton(PaletteModel.RED_GRAY_BLACK.toString()))
						.setVisible(false);
				return null;
			});
		}
		// Checked after the dialog is hidden: the choice outlasts the dialog.
		assertEquals(PaletteModel.RED_GRAY_BLACK, app.getPaletteModel());
	}

	@Test(timeout = 90000)
	public void automaticUpdateCheckTurnsOffAndOnAtOnce() throws Exception {
		final FLApplication app = RunningApp.start();
		// The check box is found by the preference's prefix as its label.
		final String label = FLPreferenceData.AutoUpdateEnabled.getPrefix();
		RunningApp.onEdt(() -> {
			app.getHelper().getPreferencesAction().actionPerformed(null);
			return null;
		});
		final AbstractButton box = RunningApp.onEdt(() -> RunningApp.findButton(label));
		final AutoUpdatePanel page = RunningApp.onEdt(() -> RunningApp.findShowing(AutoUpdatePanel.class, p -> true));
		try {
			// Unticked and ticked again (or the other way round): the running checker, the stored
			// choice and the page's next check follow each click.
			for (int click = 0; click < 2; click++) {
				RunningApp.onEdt(() -> {
					box.doClick();
					return null;
				});
				final boolean on = RunningApp.onEdt(box::isSelected);
				assertEquals(on, app.getDocumentData().isEnabled());
				assertEquals(on, FLPreferenceData.AutoUpdateEnabled.typedValue());
				// A single space in nextCheckLabel stands for no check scheduled.
				assertEquals(on, !" ".equals(RunningApp.onEdt(() -> page.nextCheckLabel.getText())));
				// A stopped timer ends before the check is turned on again.
				Thread.sleep(500);
			}
		} finally {
			RunningApp.onEdt(() -> {
				// The dialog is only hidden. The two clicks have already put the box back.
				SwingUtilities.getWindowAncestor(box).setVisible(false);
				return null;
			});
		}
	}
}
