package unnamed;

/**
 * An object written to the file body by {@link PdfWriter#addToBody}.
 */
public final class PdfIndirectObject {
  private final PdfIndirectReference reference;

  /**
   * Package-private, so only PdfWriter.addToBody makes one, after the object has been written.
   */
  PdfIndirectObject(PdfIndirectReference reference) {
    this.reference = reference;
  }

  public final PdfIndirectReference getIndirectReference() {
    return reference;
  }
}
