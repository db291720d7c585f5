/*
 * The two formats ProjectExporter writes: XML selects MSPDIWriter, MPX selects MPXWriter.
 */
package unnamed;

public enum ExportFormat
{
  XML,
  MPX,
}
