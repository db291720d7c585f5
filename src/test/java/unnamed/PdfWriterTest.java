/*
 * Writes PDFs into memory through PdfWriter and checks the bytes: text flowing over several pages
 * with a header drawn by a page listener, word wrapping in TextRun, drawing through a Graphics2D
 * onto page content with image reuse and transparency, and a name tree split into kids. After each
 * write assertValidXref checks the header, trailer, cross-reference offsets and /Size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PdfWriterTest {

  /**
   * Checks the file's structure: the trailer's startxref points at the table, and each entry of
   * the table at the start of its own object.
   */
  static void assertValidXref(byte[] pdf) {
    // ISO-8859-1 maps each byte to one char, so a char index here equals the byte offset that the
    // xref entries store.
    String text = new String(pdf, StandardCharsets.ISO_8859_1);
    assertTrue(text.startsWith("%PDF-1.4\n"));
    assertTrue(text.endsWith("%%EOF\n"));
    // The $ anchor makes only the last startxref, right before the final %%EOF, count.
    Matcher start = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(text);
    assertTrue(start.find());
    int xref = Integer.parseInt(start.group(1));
    // lines[0] is xref, lines[1] the subsection header 0 count, and lines[2] the free entry for
    // object 0, so object n's entry sits at lines[2 + n].
    assertTrue(text.startsWith("xref\n0 ", xref));
    String[] lines = text.substring(xref).split("\n");
    int count = Integer.parseInt(lines[1].split(" ")[1]);
    assertEquals("0000000000 65535 f ", lines[2]);
    for (int n = 1; n < count; n++) {
      String entry = lines[2 + n];
      // An entry is a 10 digit offset, space, 5 digit generation, space, type letter and space: 10
      // + 1 + 5 + 1 + 1 + 1 = 19 chars once the newline is split off.
      assertEquals(19, entry.length());
      int offset = Integer.parseInt(entry.substring(0, 10));
      // Object n must begin exactly at its recorded offset with the header n 0 obj.
      assertTrue("object " + n, text.startsWith(n + " 0 obj\n", offset));
    }
    assertTrue(text.contains("/Size " + count + " "));
  }

  @Test
  public void notesFlowOverPagesWithAHeaderOnEachPage() throws Exception {
    final List<Integer> headers = new ArrayList<Integer>();
    final TextStyle style = new TextStyle(1, 12f, 0);
    PdfPage page = new PdfPage();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PdfWriter writer = PdfWriter.getInstance(page, out);
    // The listener runs at each page start; it records the page number and adds a two-column table
    // with a title and the page number as the page's header.
    writer.setPageEvent(new PdfPageStartListener() {
      @Override
      public void drawPageHeader(PdfWriter w, PdfPage p) throws CloneNotSupportedException {
        headers.add(p.getPageNumber());
        PdfTable table = new PdfTable(2);
        table.addCell(new TableCell(new TextRun("Title", style)));
        table.getDefaultCell().setHorizontalAlignment(2);
        table.addCell(new TableCell(new TextRun("Page " + p.getPageNumber(), style)));
        try {
          p.addElement(table);
        } catch (PdfExportException e) {
          throw new AssertionError(e);
        }
      }
    });
    page.setLayout(PageLayout.DEFAULT);
    page.open();
    StringBuilder longText = new StringBuilder();
    for (int i = 0; i < 1000; i++) {
      longText.append("word").append(i).append(' ');
    }
    // The closing text has accented letters and brackets, so characters beyond plain ASCII take
    // part in the write.
    SpacedParagraph paragraph = new SpacedParagraph(new TextRun(longText.toString() + "\u00e9t\u00e9 (done)", style));
    paragraph.setAlignment(3);
    page.addElement(paragraph);
    // The bytes are read only after close, once the last page is ended.
    page.close();

    byte[] pdf = out.toByteArray();
    assertValidXref(pdf);
    // 1000 words of about 50 points each fill some 100 lines of 540 points: more than one page.
    assertTrue(headers.size() >= 2);
    for (int i = 0; i < headers.size(); i++) {
      // Headers must come in order 1, 2, 3 and so on, with no page skipped or seen twice.
      assertEquals(i + 1, (int) headers.get(i));
    }
    String text = new String(pdf, StandardCharsets.ISO_8859_1);
    // The page tree's /Count must equal the number of page starts the listener saw.
    assertTrue(text.contains("/Count " + headers.size()));
    // PageLayout.DEFAULT, set before open, shows up as /SinglePage in the output.
    assertTrue(text.contains("/PageLayout /SinglePage"));
  }

  @Test
  public void wordsWrapToTheLineWidth() {
    TextRun run = new TextRun("aaa bbb ccc\nddd", new TextStyle(1, 10f, 0));
    // "aaa bbb" is 7 characters; a is 556 and space 278 thousandths: 3.614 + ... points.
    float twoWords = run.measure("aaa bbb");
    // Allowing 0.01 beyond the measured width of aaa bbb fits exactly those two words on one line;
    // the explicit newline puts ddd on a line of its own.
    List<String> lines = run.lines(twoWords + 0.01f);
    assertEquals(3, lines.size());
    assertEquals("aaa bbb", lines.get(0));
    assertEquals("ccc", lines.get(1));
    assertEquals("ddd", lines.get(2));
    // A word wider than the line is broken inside.
    assertEquals(2, new TextRun("abcdef", new TextStyle(1, 10f, 0)).lines(run.measure("abc") + 0.01f).size());
  }

  @Test
  public void drawingThroughGraphicsWritesPathsTextAndImages() throws Exception {
    PdfPage page = new PdfPage(new Extent(200, 100), 0, 0, 0, 0);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PdfWriter writer = PdfWriter.getInstance(page, out);
    page.open();
    // saveState and restoreState bracket the gray fill so it stays within this block of text.
    PdfContent under = writer.getDirectContentUnder();
    under.saveState();
    under.setColorFill(Color.LIGHT_GRAY);
    under.beginText();
    // This font request is what the /BaseFont /Helvetica-Bold check below looks for.
    under.setFontAndSize(PdfFont.create("Helvetica-Bold", "Cp1252", false), 20);
    under.showTextAligned(1, "Mark", 100, 50, 45);
    under.endText();
    under.restoreState();
    Graphics2D g = writer.getDirectContent().createGraphics(200, 100);
    // Alpha 128 of 255 is 0.50196..., which the output writes as /ca 0.502.
    g.setColor(new Color(255, 0, 0, 128));
    g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {4, 2}, 0));
    g.draw(new Ellipse2D.Double(10, 10, 50, 30));
    g.setColor(Color.BLUE);
    g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
    g.clipRect(0, 0, 150, 100);
    g.drawString("Hello", 70, 50);
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    // A pixel with alpha 0x80 makes the image translucent, which is what the /SMask check below
    // looks for.
    image.setRGB(1, 1, 0x8000ff00);
    g.drawImage(image, 150, 10, 40, 40, null);
    // Drawing the unchanged image again reuses /Im1; after the pixel change the third draw becomes
    // /Im2, and no /Im3 appears.
    g.drawImage(image, 150, 60, 40, 40, null);
    // A canvas drawn again with other pixels is a second image, not the first one repeated.
    image.setRGB(2, 2, 0xff0000ff);
    g.drawImage(image, 100, 60, 40, 40, null);
    g.dispose();
    page.close();

    byte[] pdf = out.toByteArray();
    assertValidXref(pdf);
    String text = new String(pdf, StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("/BaseFont /Helvetica-Bold"));
    assertTrue(text.contains("/SMask"));
    assertTrue(text.contains("/ca 0.502"));
    assertTrue(text.contains("/Im2 "));
    assertTrue(!text.contains("/Im3 "));
  }

  @Test
  public void anImageIsNotFadedByATranslucentCurrentColour() throws Exception {
    PdfPage page = new PdfPage(new Extent(200, 100), 0, 0, 0, 0);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PdfWriter writer = PdfWriter.getInstance(page, out);
    page.open();
    Graphics2D g = writer.getDirectContent().createGraphics(200, 100);
    g.setColor(new Color(255, 0, 0, 128));
    // An opaque RGB image is drawn while the current colour is half transparent; the absence of
    // any /ca entry shows the colour's alpha was not applied to the image.
    g.drawImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 10, 10, null);
    g.dispose();
    page.close();

    String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("/Im1 "));
    assertTrue(!text.contains("/ca "));
  }

  @Test
  public void nameTreeOfManyNamesIsWrittenAsKids() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PdfPage page = new PdfPage();
    PdfWriter writer = PdfWriter.getInstance(page, out);
    HashMap<String, PdfObject> names = new HashMap<String, PdfObject>();
    // %03d gives the names n000 to n099, 100 names that sort in the same order as their numbers.
    for (int i = 0; i < 100; i++) {
      names.put(String.format("n%03d", i), new PdfString("v" + i, null));
    }
    PdfDictionary root = Crc16.buildTree(names, writer);
    // 100 names make two leaves of at most 64 names each.
    assertTrue(root.get(PdfName.KIDS) instanceof PdfArray);
    assertEquals(2, ((PdfArray) root.get(PdfName.KIDS)).size());
    // Opening and closing the page writes the file, so the structure check also covers whatever
    // buildTree added through the writer.
    page.open();
    page.close();
    assertValidXref(out.toByteArray());
  }
}
