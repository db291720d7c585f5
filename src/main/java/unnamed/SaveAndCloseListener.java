/*
 * Handles the dialog's save button: it posts a close request for the window holding the button and
 * copies the dialog's current size, resolution, units and flag values into its result map.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class SaveAndCloseListener implements ActionListener {
	private ExportImageDialog owner;
	
	SaveAndCloseListener(ExportImageDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Window source = (Window) ((JButton)e.getSource()).getRootPane().getParent();
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// ask the dialog window to close
		q.postEvent(new WindowEvent(source, WindowEvent.WINDOW_CLOSING));
		
		// assign the result to the options map, including all our transient cache values
		owner.result = owner.exportSettings;
		// result is now the same map object as exportSettings, so these puts also change
		// exportSettings.
		owner.result.put("Width", new Integer(owner.width));
		owner.result.put("Height", new Integer(owner.height));
		owner.result.put("Resolution", new Integer(owner.pixelsPerInch));
		owner.result.put("ExportWidthUnits", owner.widthUnits);
		owner.result.put("ExportHeightUnits", owner.heightUnits);
		owner.result.put("ExportResolutionUnits", owner.resolutionUnits);
		owner.result.put("ExportDrawSelection", new Boolean(owner.drawSelection));
		owner.result.put("ExportSaveInk", new Boolean(owner.saveInk));
	}
}
