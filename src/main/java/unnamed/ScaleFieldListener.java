package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Keeps the export width in proportion when the height field is edited; a height of 0 is never
 * stored.
 */
final class ScaleFieldListener implements DocumentListener {
	private ExportImageDialog owner;
	
	ScaleFieldListener(ExportImageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		updateScale(e.getDocument());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateScale(e.getDocument());
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateScale(e.getDocument());
	}
	
	private void updateScale(Document d) {
		try {
			// parse the new value
			int ht = owner.parseDimension(d.getText(0, d.getLength()), owner.heightUnits, owner.originalHeight);
			// if it no parse, just pretend it is 1
			if (ht == 0) { ht = 1; }
			// if it has changed, store the height and update the width and its field
			if (ht != owner.height) {
				owner.height = ht;
				// Multiplying before the integer division keeps precision: at 800 x 600, height
				// 300 gives 800 * 300 / 600 = 400.
				owner.width = owner.originalWidth * owner.height / owner.originalHeight;
				// Only the width field is rewritten, because the height field is the one being
				// edited.
				owner.setDimensionField(owner.width, owner.widthUnits, owner.widthField, owner.originalWidth);
			}
		} catch (Exception ex) {
			// if an exception is thrown, just ignore it and leave everything as it is
		}
	}
}
