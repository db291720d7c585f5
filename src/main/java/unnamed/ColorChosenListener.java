/*
 * OK handler for the text colour dialog: it turns popups back on and applies the chosen colour as
 * a foreground attribute.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JColorChooser;

import com.lorrerel.ui.PopupLayer;

final class ColorChosenListener implements ActionListener {
	private TextColorAction owner;
	private JColorChooser chooser;
	private DocumentHolder app;

	ColorChosenListener(TextColorAction owner, JColorChooser chooser, DocumentHolder app) {
		this.owner = owner;
		this.chooser = chooser;
		this.app = app;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Suppression is lifted before the comparison, so popups return even when the colour is
		// unchanged.
		PopupLayer.setSuppressed(false);
		Color color = chooser.getColor();
		// Picking the colour the panel already shows sends nothing, which avoids a no-op attribute
		// change.
		if (!owner.panel.fontColor.equals(color)) {
			HashMap<String, Color> attrs = new HashMap<String, Color>();
			attrs.put("fgcolor", color);
			app.applyAttributes(attrs);
		}
	}
}
