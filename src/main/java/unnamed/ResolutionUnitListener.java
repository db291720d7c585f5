package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ResolutionUnitListener implements ActionListener {
	private ExportImageDialog owner;
	
	ResolutionUnitListener(ExportImageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// update the resolutionUnits to be the updated value
		JComboBox source = (JComboBox)e.getSource();
		// A unit switch leaves pixelsPerInch unchanged; only the resolution field's text is
		// rewritten in the new unit.
		owner.resolutionUnits = (ResolutionUnit)source.getSelectedItem();
		// update the resolution value and the combo box itself
		source.setPopupVisible(false);
		ExportImageDialog.setResolutionField(owner.pixelsPerInch, owner.resolutionUnits, owner.resolutionField);
	}

}
