/*
 * Scale-to-fit handler. It asks the renderer to lay out pages from the current pages across and
 * down, keeps the counts it returns, shows them in the two fields and schedules a redraw.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Vector2i;

final class ScaleToFitAction implements ActionListener {
	
	ScaleToFitAction(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;

	public final void actionPerformed(ActionEvent event) {
		// The header and footer texts are refreshed first because layoutPage takes them as input.
		preview.updateHeaderFooterTexts();
		Vector2i pagesWideHigh = preview.renderer.layoutPage(
				preview.originalSettingsCopy.getPageFormat(), preview.pagesAcross,
				preview.pagesDown, preview.headerTexts,
				preview.footerTexts);
		// The returned vector's width is the pages across and its height is the pages down.
		preview.pagesAcross = pagesWideHigh.width;
		preview.pagesDown = pagesWideHigh.height;
		preview.pagesWideField.setText(Integer.toString(preview.pagesAcross));
		preview.pagesHighField.setText(Integer.toString(preview.pagesDown));
		preview.refreshLater();
	}
}
