/*
 * Text-field focus listener that remembers a field's text on focus gain and, on focus loss,
 * refreshes page count and preview only when that text differs.
 */
package com.lannetia.app.print;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

final class FieldFocusListener implements FocusListener {
	FieldFocusListener(PrintPreview p) {
		preview = p;
	}
	
	private PrintPreview preview;
	
	private String lastText;
	// update page count and preview when the field's text was edited
    
    public final void focusGained(FocusEvent event) {
    	lastText = ((JTextField) event.getSource()).getText();
    }
    
    public final void focusLost(FocusEvent event) {
    	// lastText is set by focusGained, so this comparison relies on a gain preceding each loss.
    	if (!lastText.equals(((JTextField) event.getSource()).getText())) {
			preview.refreshPageCount(true);
			preview.refreshLater();
		}
    }
   
}
