/*
 * An AwtFileChooser whose dialog is created in save mode instead of load mode.
 */
package unnamed;

import java.awt.FileDialog;

import javax.swing.JRootPane;

public final class SaveFileDialogChooser extends AwtFileChooser {
	public SaveFileDialogChooser(JRootPane rootPane, String directory) {
		super(rootPane, directory, FileDialog.SAVE);
	}
}
