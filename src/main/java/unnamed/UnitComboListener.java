package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class UnitComboListener implements ActionListener {
	private ExportImageDialog owner;
	
	UnitComboListener(ExportImageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// update the heightUnits to be the updated value
		JComboBox source = (JComboBox)e.getSource();
		// The height stays in pixels; only its display in the new unit changes.
		owner.heightUnits = (DocUnitSize)source.getSelectedItem();
		// update the height value and the combo box itself
		source.setPopupVisible(false);
		owner.setDimensionField(owner.height, owner.heightUnits, owner.heightField, owner.originalHeight);
		
		// Runs after heightUnits is stored, so it sees the new unit.
		owner.updateResolutionFieldEnabled();
	}
}
