/*
 * Exports in MPX form through the target diagram's writeWithFormat with Diagram.fileTypeMpx. The
 * exporter reads the document of the diagram given at construction, which exportMpx makes the same
 * as the target.
 */
package com.lannetia.app;

import java.io.File;

import unnamed.ExportFormat;
import unnamed.Exporter;
import unnamed.ProjectExporter;

final class MpxExportAction implements ExportAction {
  private Diagram application;

  MpxExportAction(final Diagram application) {
    this.application = application;
  } // MpxExportAction

  @Override
  public final void save(final Diagram targetApplication, final File file) {
    Exporter exporter = new ProjectExporter(application.getDocument(), ExportFormat.MPX);
    targetApplication.writeWithFormat(exporter, Diagram.fileTypeMpx, file);
  } // save

} // MpxExportAction
