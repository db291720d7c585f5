package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * One of the standard Helvetica fonts that every PDF reader has, in WinAnsi (Cp1252) encoding.
 * Text is measured with the font's character widths, in thousandths of the font size.
 */
public final class PdfFont {
  /**
   * The encoding that create accepts under the name Cp1252.
   */
  private static final Charset CP1252 = Charset.forName("windows-1252");

  /** Widths of the codes 32 to 255 of Helvetica and Helvetica-Oblique. */
  private static final int[] REGULAR = {278,278,355,556,556,889,667,191,333,333,389,584,278,333,278,278,556,556,556,556,556,556,556,556,556,556,278,278,584,584,584,556,1015,667,667,722,722,667,611,778,722,278,500,667,556,833,722,778,667,778,722,667,611,722,667,944,667,667,611,278,278,278,469,556,333,556,556,500,556,556,278,556,556,222,222,500,222,833,556,556,556,556,333,500,278,556,500,722,500,500,500,334,260,334,584,0,556,0,222,556,333,1000,556,556,333,1000,667,333,1000,0,611,0,0,222,222,333,333,350,556,1000,333,1000,500,333,944,0,500,667,278,333,556,556,556,556,260,556,333,737,370,556,584,333,737,333,400,584,333,333,333,556,537,278,333,333,365,556,834,834,834,611,667,667,667,667,667,667,1000,722,667,667,667,667,278,278,278,278,722,722,778,778,778,778,778,584,778,722,722,722,722,667,667,611,556,556,556,556,556,556,889,500,556,556,556,556,278,278,278,278,556,556,556,556,556,556,556,584,611,556,556,556,556,500,556,500};

  /** Widths of the codes 32 to 255 of Helvetica-Bold and Helvetica-BoldOblique. */
  private static final int[] BOLD = {278,333,474,556,556,889,722,238,333,333,389,584,278,333,278,278,556,556,556,556,556,556,556,556,556,556,333,333,584,584,584,611,975,722,722,722,722,667,611,778,722,278,556,722,611,833,722,778,667,778,722,667,611,722,667,944,667,667,611,333,278,333,584,556,333,556,611,556,611,556,333,611,611,278,278,556,278,889,611,611,611,611,389,556,333,611,556,778,556,556,500,389,280,389,584,0,556,0,278,556,500,1000,556,556,333,1000,667,333,1000,0,611,0,0,278,278,500,500,350,556,1000,333,1000,556,333,944,0,500,667,278,333,556,556,556,556,280,556,333,737,370,556,584,333,737,333,400,584,333,333,333,611,556,278,333,333,365,556,834,834,834,611,722,722,722,722,722,722,1000,722,667,667,667,667,278,278,278,278,722,722,778,778,778,778,778,584,778,722,722,722,722,667,667,611,556,556,556,556,556,556,889,556,556,556,556,556,278,278,278,278,611,611,611,611,611,611,611,584,611,611,611,611,611,556,611,556};

  /**
   * Each width table is indexed by character code minus 32.
   */
  private static final Map<String, PdfFont> FONTS = new HashMap<String, PdfFont>();

  static {
    FONTS.put("Helvetica", new PdfFont("Helvetica", REGULAR));
    // The oblique faces use the same width table as the upright faces.
    FONTS.put("Helvetica-Oblique", new PdfFont("Helvetica-Oblique", REGULAR));
    FONTS.put("Helvetica-Bold", new PdfFont("Helvetica-Bold", BOLD));
    FONTS.put("Helvetica-BoldOblique", new PdfFont("Helvetica-BoldOblique", BOLD));
  }

  private final String name;
  private final int[] widths;

  private PdfFont(String name, int[] widths) {
    this.name = name;
    this.widths = widths;
  }

  /**
   * Returns the named standard font. Only the Helvetica family in Cp1252, not embedded, is at
   * hand; anything else throws IOException.
   */
  public static PdfFont create(String name, String encoding, boolean embedded) throws IOException {
    PdfFont font = FONTS.get(name);
    // The encoding name is compared ignoring case, so "cp1252" is accepted. Asking for embedding
    // always fails, even for a known font.
    if (font == null || embedded || !"Cp1252".equalsIgnoreCase(encoding)) {
      throw new IOException("Font " + name + " in " + encoding + (embedded ? ", embedded," : "") + " is not available.");
    }
    return font;
  }

  /**
   * Unlike create, returns null for an unknown name instead of throwing.
   */
  static PdfFont forName(String name) {
    return FONTS.get(name);
  }

  public final String getName() {
    return name;
  }

  /**
   * The text in the font's encoding; characters it lacks become '?'.
   */
  final byte[] encode(String text) {
    return text.getBytes(CP1252);
  }

  /**
   * The width of the text set in this font at the given size, in points.
   */
  final float width(String text, float size) {
    int total = 0;
    for (byte b : encode(text)) {
      // Java bytes are signed; the mask turns byte 0xE9 into 233 instead of -23.
      int code = b & 0xff;
      // Codes below 32 have no entry in the table and add no width.
      if (code >= 32) {
        total += widths[code - 32];
      }
    }
    // Example: widths 500 and 250 at size 12 give 750 * 12 / 1000 = 9 points.
    return total * size / 1000f;
  }
}
