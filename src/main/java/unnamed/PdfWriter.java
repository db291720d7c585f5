package unnamed;

import java.awt.image.BufferedImage;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the pages of a {@link PdfPage} document to a stream as a PDF 1.4 file: each object as it
 * is finished, then the page tree, the catalog, the cross-reference table and the trailer.
 */
public final class PdfWriter {
  /**
   * Object offsets are read from this count, so every byte of the file must pass through it.
   */
  private final CountingStream out;
  /** Byte offset of each object, by object number minus one. */
  private final List<Long> offsets = new ArrayList<Long>();
  /** Objects whose number is given out but which are written at the end of the page. */
  private final List<Object[]> pending = new ArrayList<Object[]>();
  private final PdfIndirectReference pagesReference;
  private final PdfIndirectReference catalogReference;
  private final PdfArray kids = new PdfArray();
  /**
   * These resource dictionaries are shared by all pages. Each page written therefore lists every
   * resource used up to that point.
   */
  private final PdfDictionary fonts = new PdfDictionary();
  private final Map<String, String> fontNames = new HashMap<String, String>();
  private final PdfDictionary graphicStates = new PdfDictionary();
  private final Map<String, String> graphicStateNames = new HashMap<String, String>();
  private final PdfDictionary images = new PdfDictionary();
  /** Image names by pixel content, so an image drawn twice is stored once. */
  private final Map<String, String> imageNames = new HashMap<String, String>();
  private PdfPageStartListener pageEvent;
  private boolean started;
  private PdfContent under;
  private PdfContent body;
  private PdfContent over;

  private PdfWriter(OutputStream out) {
    this.out = new CountingStream(out);
    // Numbers 1 and 2 are taken here, before any page. Pages can then name their parent before the
    // page tree is written last.
    pagesReference = new PdfIndirectReference(reserve());
    catalogReference = new PdfIndirectReference(reserve());
  }

  /**
   * A writer that writes the given document to the stream.
   */
  public static PdfWriter getInstance(PdfPage page, OutputStream out) {
    PdfWriter writer = new PdfWriter(out);
    page.setWriter(writer);
    return writer;
  }

  /**
   * The receiver told of the start of every page.
   */
  public final void setPageEvent(PdfPageStartListener event) {
    pageEvent = event;
  }

  final PdfPageStartListener getPageEvent() {
    return pageEvent;
  }

  /**
   * The layer of the current page drawn above its text.
   */
  public final PdfContent getDirectContent() {
    // Null before the first page starts and after endPage.
    return over;
  }

  /**
   * The layer of the current page drawn below its text.
   */
  public final PdfContent getDirectContentUnder() {
    return under;
  }

  final PdfContent getBodyContent() {
    return body;
  }

  /**
   * Writes the object to the file body now.
   */
  public final PdfIndirectObject addToBody(PdfObject object) throws IOException {
    // Written at once, even in the middle of a page in progress, and its offset goes into the
    // cross-reference table.
    int number = reserve();
    writeObject(number, object);
    return new PdfIndirectObject(new PdfIndirectReference(number));
  }

  private int reserve() {
    // -1 marks a number handed out but not yet written. Numbers start at 1, so the list index is
    // the number minus one.
    offsets.add(-1L);
    return offsets.size();
  }

  private void writeObject(int number, PdfObject object) throws IOException {
    // The header must come before the first object, even when no page was ever started.
    start();
    // The offset is taken before the "n 0 obj" line, which is the position the cross-reference
    // table needs.
    offsets.set(number - 1, out.count);
    PdfObject.write(out, number + " 0 obj\n");
    object.toPdf(out);
    PdfObject.write(out, "\nendobj\n");
  }

  private PdfIndirectReference addLater(PdfObject object) {
    int number = reserve();
    // The reference can be used at once, while the object itself may still change until
    // writePending runs.
    pending.add(new Object[] {number, object});
    return new PdfIndirectReference(number);
  }

  private void writePending() throws IOException {
    for (Object[] entry : pending) {
      writeObject((Integer) entry[0], (PdfObject) entry[1]);
    }
    // Cleared so that nothing is written twice.
    pending.clear();
  }

  /**
   * Writes the file header, once.
   */
  final void start() throws IOException {
    // Called for every object, but the header is written only on the first call.
    if (!started) {
      started = true;
      // The comment with bytes above 127 marks the file as binary.
      out.write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(StandardCharsets.ISO_8859_1));
    }
  }

  final void startPage() {
    under = new PdfContent(this);
    body = new PdfContent(this);
    over = new PdfContent(this);
  }

  /**
   * Writes the current page: its three layers in one content stream, and the page object.
   */
  final void endPage(Extent mediaBox) throws IOException {
    StringBuilder ops = new StringBuilder();
    // Each layer sits inside q/Q, so its graphics state does not leak into the next. The order
    // under, body, over sets which layer is drawn on top.
    ops.append("q\n").append(under.ops()).append("Q\nq\n").append(body.ops()).append("Q\nq\n").append(over.ops()).append("Q\n");
    // The content stream takes its number before the page object, so it is written first.
    PdfIndirectReference contents = addLater(new PdfStream(ops.toString().getBytes(StandardCharsets.ISO_8859_1)));

    PdfDictionary resources = new PdfDictionary();
    PdfArray procSet = new PdfArray();
    procSet.add(new PdfName("PDF"));
    procSet.add(new PdfName("Text"));
    procSet.add(new PdfName("ImageC"));
    resources.put("ProcSet", procSet);
    // Empty resource dictionaries are left out.
    if (fonts.size() > 0) {
      resources.put("Font", fonts);
    }
    if (graphicStates.size() > 0) {
      resources.put("ExtGState", graphicStates);
    }
    if (images.size() > 0) {
      resources.put("XObject", images);
    }

    PdfArray box = new PdfArray();
    box.add(new PdfNumber(mediaBox.getLeft()));
    box.add(new PdfNumber(mediaBox.getBottom()));
    box.add(new PdfNumber(mediaBox.getRight()));
    box.add(new PdfNumber(mediaBox.getTop()));

    PdfDictionary page = new PdfDictionary();
    page.put("Type", new PdfName("Page"));
    page.put("Parent", pagesReference);
    page.put("MediaBox", box);
    page.put("Resources", resources);
    page.put("Contents", contents);
    // Kids lists the pages in the order they end.
    kids.add(addLater(page));
    // Images and masks used on this page are written here along with it.
    writePending();
    // The layer getters return null until the next startPage.
    under = body = over = null;
  }

  /**
   * Writes the page tree, the catalog, the information dictionary, the cross-reference table and
   * the trailer, then flushes the stream. The stream stays open.
   */
  final void close(PageLayout layout) throws IOException {
    // Every reserved number must have an offset before the cross-reference table is built.
    writePending();
    PdfDictionary pages = new PdfDictionary();
    pages.put("Type", new PdfName("Pages"));
    pages.put("Kids", kids);
    pages.put("Count", new PdfNumber(kids.size()));
    // Written under the number reserved in the constructor, which earlier pages already use as
    // Parent.
    writeObject(pagesReference.getNumber(), pages);

    PdfDictionary catalog = new PdfDictionary();
    catalog.put("Type", new PdfName("Catalog"));
    catalog.put("Pages", pagesReference);
    if (layout != null) {
      catalog.put("PageLayout", new PdfName(layout.pdfName));
    }
    writeObject(catalogReference.getNumber(), catalog);

    PdfDictionary info = new PdfDictionary();
    info.put("Producer", new PdfString("LanneTia", null));
    // The info dictionary takes the last object number.
    PdfIndirectReference infoReference = addToBody(info).getIndirectReference();

    // startxref must point at the "xref" keyword, so the offset is taken before the table is
    // written.
    long xref = out.count;
    StringBuilder table = new StringBuilder();
    // The size counts the free entry 0 as well: three objects give "0 4".
    table.append("xref\n0 ").append(offsets.size() + 1).append('\n');
    // Every entry is exactly 20 bytes long.
    table.append("0000000000 65535 f \n");
    for (long offset : offsets) {
      // Entries follow the object numbers 1, 2, ... in list order.
      table.append(String.format("%010d 00000 n \n", offset));
    }
    table.append("trailer\n<</Size ").append(offsets.size() + 1).append(" /Root ").append(catalogReference.getNumber())
        .append(" 0 R /Info ").append(infoReference.getNumber()).append(" 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
    PdfObject.write(out, table.toString());
    // Flushed but not closed; the stream belongs to the caller.
    out.flush();
  }

  /**
   * The resource name of a font, added to the page resources on first use.
   */
  final String fontResource(PdfFont font) {
    // Fonts are keyed by name, so two PdfFont objects with the same name share one resource.
    String name = fontNames.get(font.getName());
    if (name == null) {
      name = "F" + (fontNames.size() + 1);
      fontNames.put(font.getName(), name);
      PdfDictionary dict = new PdfDictionary();
      dict.put("Type", new PdfName("Font"));
      dict.put("Subtype", new PdfName("Type1"));
      dict.put("BaseFont", new PdfName(font.getName()));
      dict.put("Encoding", new PdfName("WinAnsiEncoding"));
      fonts.put(name, dict);
    }
    return name;
  }

  /**
   * The resource name of a graphics state with the given fill and stroke opacity.
   */
  final String alphaState(float alpha) {
    // Keyed by the written form, so 0.5 and 0.5001 share one state, since both are written "0.5".
    String key = PdfObject.number(alpha);
    String name = graphicStateNames.get(key);
    if (name == null) {
      name = "GS" + (graphicStateNames.size() + 1);
      graphicStateNames.put(key, name);
      PdfDictionary dict = new PdfDictionary();
      dict.put("Type", new PdfName("ExtGState"));
      // ca sets the fill opacity and CA the stroke opacity.
      dict.put("ca", new PdfNumber(alpha));
      dict.put("CA", new PdfNumber(alpha));
      graphicStates.put(name, dict);
    }
    return name;
  }

  /**
   * The resource name of an image XObject; an image with transparency gets a soft mask.
   */
  final String imageResource(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    // Three bytes per pixel, row by row from the top, the sample order the image stream uses.
    byte[] rgb = new byte[width * height * 3];
    byte[] alpha = new byte[width * height];
    boolean translucent = false;
    int i = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++, i++) {
        int argb = image.getRGB(x, y);
        rgb[i * 3] = (byte) (argb >> 16);
        rgb[i * 3 + 1] = (byte) (argb >> 8);
        rgb[i * 3 + 2] = (byte) argb;
        alpha[i] = (byte) (argb >>> 24);
        // A mask is added only if some pixel is not fully opaque.
        translucent |= (argb >>> 24) != 255;
      }
    }
    // A canvas may be drawn again with other pixels, so images are told apart by a digest of
    // their content.
    String key = width + "x" + height + ":" + digest(rgb, alpha);
    // The size is part of the key because the same bytes can form images of different shape.
    String name = imageNames.get(key);
    if (name != null) {
      return name;
    }
    PdfStream xobject = imageStream(rgb, width, height, "DeviceRGB");
    if (translucent) {
      // The mask takes its number before the image that points to it.
      xobject.put("SMask", addLater(imageStream(alpha, width, height, "DeviceGray")));
    }
    name = "Im" + (imageNames.size() + 1);
    imageNames.put(key, name);
    images.put(name, addLater(xobject));
    return name;
  }

  private static String digest(byte[] rgb, byte[] alpha) {
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      sha.update(rgb);
      sha.update(alpha);
      // The digest is written as unsigned hex with leading zeros dropped; it serves only as a map
      // key.
      return new BigInteger(1, sha.digest()).toString(16);
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform has SHA-256.
      throw new IllegalStateException(e);
    }
  }

  private static PdfStream imageStream(byte[] samples, int width, int height, String colorSpace) {
    PdfStream stream = new PdfStream(samples);
    stream.put("Type", new PdfName("XObject"));
    stream.put("Subtype", new PdfName("Image"));
    stream.put("Width", new PdfNumber(width));
    stream.put("Height", new PdfNumber(height));
    stream.put("ColorSpace", new PdfName(colorSpace));
    stream.put("BitsPerComponent", new PdfNumber(8));
    return stream;
  }

  /**
   * Counts the bytes written, for the cross-reference table.
   */
  private static final class CountingStream extends FilterOutputStream {
    /**
     * The position of the next byte, counted from the start of the header.
     */
    long count;

    CountingStream(OutputStream out) {
      super(out);
    }

    @Override
    public void write(int b) throws IOException {
      out.write(b);
      count++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      out.write(b, off, len);
      count += len;
    }
  }
}
