/*
 * Lets an AWT FileDialog filter names with an ExtensionFileFilter. Each offered name goes to
 * acceptsName, and the directory argument is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import com.lorrerel.ui.ExtensionFileFilter;

final class FilenameFilterAdapter implements FilenameFilter {
  private ExtensionFileFilter filter;

  FilenameFilterAdapter(AwtFileChooser chooser, ExtensionFileFilter filter) {
    this.filter = filter;
  }

  @Override
  public final boolean accept(File dir, String name) {
    return filter.acceptsName(name);
  }
}
