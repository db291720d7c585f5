package unnamed;

/**
 * How a PDF viewer first arranges the pages of the document.
 */
public enum PageLayout {
  /** One page at a time. */
  DEFAULT("SinglePage");

  /**
   * The name this layout has in the PDF standard; SinglePage for DEFAULT.
   */
  final String pdfName;

  PageLayout(String pdfName) {
    this.pdfName = pdfName;
  }
}
