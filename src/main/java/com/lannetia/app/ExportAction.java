package com.lannetia.app;

import java.io.File;

/**
 * Writes a diagram's project data to a file in one export format.
 */
interface ExportAction {
  /**
   * One implementation per format; targetApplication is the diagram whose project data is written.
   */
  void save(Diagram targetApplication, File file);
} // ExportAction
