/*
 * Writes the diagram's document in XML form. It builds a ProjectExporter for the construction-time
 * diagram and sends it through the target's writeWithFormat with Diagram.fileTypeXml.
 */
package com.lannetia.app;

import java.io.File;

import unnamed.ExportFormat;
import unnamed.Exporter;
import unnamed.ProjectExporter;

final class XmlExportAction implements ExportAction {
  private Diagram application;

  XmlExportAction(final Diagram application) {
    this.application = application;
  } // XmlExportAction

  @Override
  public final void save(final Diagram targetApplication, final File file) {
    Exporter exporter = new ProjectExporter(application.getDocument(), ExportFormat.XML);
    targetApplication.writeWithFormat(exporter, Diagram.fileTypeXml, file);
  } // save

} // XmlExportAction
