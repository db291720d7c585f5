/*
 * Common interface for the AWT and Swing choosers: set a directory and filter, show an open or
 * save dialog, then read the possibly null chosen file.
 */
package unnamed;

import java.io.File;

import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.ExtensionFileFilter;

public interface FileChooser {

  void setDirectory(String directory);

  void setFilter(ExtensionFileFilter filter);

  void showOpen(JRootPane rootPane);

  void showSave(JRootPane rootPane);

  @Nullable
  File getSelectedFile();

  void setSelectedFile(File file);
}
