/*
 * Implements FileChooser over one AWT FileDialog that the root pane's parent window owns. The
 * dialog's load or save mode is fixed at construction, so showOpen and showSave both just show it.
 * Once it closes, getSelectedFile joins the dialog's directory and file name. Also holds a static
 * checkArcs helper that passes a graph and a zeroed int array, sized to its node count, to
 * DfsStack.isAcyclicOrder.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.ExtensionFileFilter;

public class AwtFileChooser implements FileChooser {
	private FileDialog dialog;

	public AwtFileChooser(JRootPane rootPane, String directory) {
		this(rootPane, directory, FileDialog.LOAD);
	}

	protected AwtFileChooser(JRootPane rootPane, String directory, int mode) {
		// Any parent that is not a Dialog is cast to Frame, so the root pane must sit directly in
		// a Frame or Dialog, or be null.
		Container parent = rootPane != null ? rootPane.getParent() : null;
		if (parent instanceof Dialog) {
			dialog = new FileDialog((Dialog) parent);
		} else {
			dialog = new FileDialog((Frame) parent);
		}

		dialog.setMode(mode);
		this.setDirectory(directory);
	}

	@Override
	public final void setDirectory(String dir) {
		dialog.setDirectory(dir);
	}

	@Override
	public final void setFilter(ExtensionFileFilter filter) {
		dialog.setFilenameFilter(new FilenameFilterAdapter(this, filter));
	}

	@Override
	public final void showOpen(JRootPane dc) {
		// Open and save look the same here, because the mode chosen at construction decides which
		// kind of dialog appears.
		dialog.setVisible(true);
	}

	@Override
	public final void showSave(JRootPane dc) {
		dialog.setVisible(true);
	}

	@Override
	@Nullable
	public final File getSelectedFile() {
		String fileName = dialog.getFile();
		// FileDialog reports a null file when the user cancels, and that null is passed through
		// unchanged.
		if (fileName == null) {
			return null;
		} else {
			String dir = dialog.getDirectory();
			return new File(dir, fileName);
		}
	}

	@Override
	public final void setSelectedFile(File f) {
		// Only the name is given to the dialog; the directory of f is not applied.
		dialog.setFile(f.getName());
	}

	public AwtFileChooser() {
		this(null, null);
	}

	public static boolean checkArcs(Graph graph) {
		return DfsStack.isAcyclicOrder(graph, new int[graph.nodeCount()]);
	}
}
