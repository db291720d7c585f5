/*
 * Sets the link dialog's URL field to a file the user picks. If the current document has a saved
 * path, the picked path is rewritten relative to the document's folder. Both paths are split on
 * the platform separator and the shared leading components are counted. Then one ".." is emitted
 * for each remaining folder of the document, followed by the rest of the picked path.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import com.lorrerel.ui.ApplicationPlatform;
import unnamed.FileChooser;

final class BrowseActionListener implements ActionListener {
	private LinkPropertiesDialog dialog;

	BrowseActionListener(LinkPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		final ApplicationPlatform platform = ApplicationPlatform.getInstance();
		FileChooser fileChooser = platform.createOpenFileChooser(dialog.getRootPane(), null);
		fileChooser.showOpen(dialog.getRootPane());
		File theFile;
		if ((theFile = fileChooser.getSelectedFile()) != null) {
			final String chosenFilePath = theFile.toString();
			String result = chosenFilePath;
			// A null document path means there is nothing to be relative to, so the absolute path
			// is kept.
			String hostPaperPath = AbstractApplication.getInstance().getCurrentDocument().getDocumentController().getFilePath();
			if (hostPaperPath != null) {
				int pathIndex = 0;
				final String pathSeparator = platform.getPathSeparator();
				final String[] pathComponents1 = hostPaperPath.split(pathSeparator);
				final String[] pathComponents2 = chosenFilePath.split(pathSeparator);
				// pathIndex ends as the count of leading components both paths share.
				while (pathIndex < pathComponents1.length && pathIndex < pathComponents2.length) {
					if (pathComponents1[pathIndex].equals(pathComponents2[pathIndex])) {
						pathIndex++;
					} else {
						break;
					}
				}
				// For an absolute path the first component is empty, so sharing only the root
				// gives pathIndex 1 and the absolute path is kept; at least one real folder must
				// match.
				if (pathIndex > (pathComponents2[0].length() == 0 ? 1 : 0)) {
					final StringBuffer sb = new StringBuffer();
					// The document's own file name is the last component and is not a folder,
					// hence the -1. For document /a/b/doc.x and picked /a/c/f.png, pathIndex is 2
					// and backCount is 4-2-1=1, giving ../c/f.png; a file beside the document gets
					// backCount 0 and yields just f.png.
					final int backCount = pathComponents1.length - pathIndex - 1;
					for (int i = 0; i < backCount; i++) {
						if (i > 0)
							sb.append(File.separator);
						sb.append("..");
					}
					for (int i = pathIndex; i < pathComponents2.length; i++) {
						// A separator goes only between parts, never before the first one.
						if (backCount > 0 || i > pathIndex)
							sb.append(File.separator);
						sb.append(pathComponents2[i]);
					}
					result = sb.toString();
				}
			}
			dialog.urlField.setText(result);
		}
	}

}
