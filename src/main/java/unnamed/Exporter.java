package unnamed;

import com.lorrerel.OutputStreamProvider;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Writes a document in an export format to the output supplied by the given provider.
 */
public interface Exporter {
  /**
   * Implementations write the whole export through the stream obtained from the provider.
   */
  void export(OutputStreamProvider outputStreamProvider)
      throws IOException, CloneNotSupportedException, ParserConfigurationException,
      PdfExportException;
}
