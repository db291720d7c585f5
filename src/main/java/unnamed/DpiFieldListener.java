package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Re-renders both dimension fields when the resolution field changes, so both are shown against
 * the new pixelsPerInch.
 */
final class DpiFieldListener implements DocumentListener {
	private ExportImageDialog owner;
	
	DpiFieldListener(ExportImageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		updateDpi(e.getDocument());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateDpi(e.getDocument());
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateDpi(e.getDocument());
	}
	
	private void updateDpi(Document d) {
		try {
			// parse the new DPI value
			int dpi = ExportImageDialog.parseResolution(d.getText(0, d.getLength()), owner.resolutionUnits);
			// if it no parse, just pretend it is 72
			if (dpi == 0) { dpi = 72; }
			// if it has changed, update the other two fields and the new DPI value
			if (dpi != owner.pixelsPerInch) {
				// Width and height stay in pixels and only their text is rewritten. An empty or
				// unparsable entry counts as 72, so clearing the field re-renders at 72.
				owner.pixelsPerInch = dpi;
				owner.setDimensionField(owner.width, owner.widthUnits, owner.widthField, owner.originalWidth);
				owner.setDimensionField(owner.height, owner.heightUnits, owner.heightField, owner.originalHeight);
			}
		} catch (Exception ex) {
			// if an exception is thrown, just ignore it and leave everything as it is
		}
	}
}
