package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import unnamed.PaletteModel;

/**
 * Edit > Preferences: a choice made on the Display page is stored and reaches the program at once
 * (the edge colours of the diagrams).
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
				AbstractButton choice = RunningApp.findButton(PaletteModel.RED_YELLOW_GREEN.toString());
				assertNotNull("the Display page offers the edge colours", choice);
				choice.doClick();
				return null;
			});
			assertEquals(PaletteModel.RED_YELLOW_GREEN, FLPreferenceData.EdgeColors.typedValue());
			assertEquals(PaletteModel.RED_YELLOW_GREEN, app.getPaletteModel());
		} finally {
			RunningApp.onEdt(() -> {
				RunningApp.findButton(PaletteModel.RED_GRAY_BLACK.toString()).doClick();
				SwingUtilities.getWindowAncestor(RunningApp.findButton(PaletteModel.RED_GRAY_BLACK.toString()))
						.setVisible(false);
				return null;
			});
		}
		assertEquals(PaletteModel.RED_GRAY_BLACK, app.getPaletteModel());
	}
}
