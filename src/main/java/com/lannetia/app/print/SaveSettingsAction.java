/*
 * Writes the preview's current print settings to the application preferences. A fresh PaperSetup
 * is filled from the preview, and its string getters supply the paper values. The six
 * header/footer texts and the halo and ink checkboxes are stored alongside, and the result is then
 * flushed with sync.
 */
package com.lannetia.app.print;

import com.lorrerel.app.AbstractApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

final class SaveSettingsAction implements ActionListener {
	
	SaveSettingsAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		Preferences prefs = AbstractApplication.getInstance().getPreferences();
		// Built from the preview's own printer job so applyPaper starts from that job's default
		// page.
		PaperSetup savePaper = new PaperSetup(preview.printerJob);
		preview.applyPaper(savePaper);
		// Indices 0 to 2 are stored as header left, middle and right, and 3 to 5 as footer left,
		// middle and right.
		prefs.put("headerLeft", preview.getHeaderFooterText(0));
		prefs.put("headerMiddle", preview.getHeaderFooterText(1));
		prefs.put("headerRight", preview.getHeaderFooterText(2));
		prefs.put("footerLeft", preview.getHeaderFooterText(3));
		prefs.put("footerMiddle", preview.getHeaderFooterText(4));
		prefs.put("footerRight", preview.getHeaderFooterText(5));
		prefs.put("paperName", savePaper.getPaperName());
		prefs.put("paperSize", savePaper.getPaperSize());
		prefs.put("paperOrientation", savePaper.getOrientationName());
		prefs.put("paperMargins", savePaper.getMargins());
		prefs.putBoolean("showselhalo", preview.haloCheckBox.isSelected());
		prefs.putBoolean("saveInk", preview.inkCheckBox.isSelected());
		// A BackingStoreException from sync is swallowed, so the action always returns normally.
		try {
			prefs.sync();
		} catch (BackingStoreException exc) {
		}
	}
	
}
