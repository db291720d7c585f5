/*
 * Renders a diagram panel's shapes onto a single PDF page sized to their bounds plus a margin,
 * optionally with header and footer text and a diagonal watermark placed under the drawing. export
 * measures the page, scales it down when it is too large, and opens it on the provider's stream.
 * It then draws the watermark, followed by the header, footer and shapes through a translated and
 * scaled Graphics2D. Shape drawing depends on two static flags, shadows and printing, which are
 * changed around paintShapes and then reset.
 */
package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.UncheckedException;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * This class exports a vector image in PDF format.
 */
public final class PdfExporter implements Exporter {

  private DiagramPanel view;
  private String upperCaseName;
  private ExportOptions options;
  private String[] headerTexts;
  private String[] footerTexts;

  /**
   * The lighten amount is one minus the colour's alpha fraction, so an opaque colour gets amount 0
   * and a fully transparent one gets 1.
   */
  public static final Color watermarkColor = new ColorRGB(Palette.ACCENT_COLOR).lighten(1.0 - Palette.ACCENT_COLOR.getAlpha() / 255.0)
      .toAwtColor();
  public static final Color altWatermarkColor = new ColorRGB(Palette.SHADE_COLOR).lighten(1.0 - Palette.SHADE_COLOR
      .getAlpha() / 255.0).toAwtColor();

  public PdfExporter(final DiagramPanel view, final ExportOptions options, final String[] headerTexts, final String[] footerTexts) {
    this.view = view;
    this.options = options;
    this.headerTexts = headerTexts;
    this.footerTexts = footerTexts;
    upperCaseName = Edition.getInstance().getDescription().toUpperCase();
  }

  /**
   * Export a single image to a PDF file.
   */
  @Override
  public final void export(final OutputStreamProvider outputStreamProvider) {
    try {
      final boolean exportDrawSelection = (Boolean) options.get("ExportDrawSelection");
      final Rect2i shapeBounds = view.getShapeBounds();
      // Adds an 18-unit margin on each side, so bounds of 500 by 300 give a 536 by 336 image.
      Vector2D imageSize = shapeBounds.size.toVector2D().plus(18 + 18, 18 + 18);

      final boolean exportIncludeHeaderFooter = (Boolean) options.get("ExportIncludeHeaderFooter");
      int headerHeight = 0;
      int footerHeight = 0;

      if (exportIncludeHeaderFooter) {
        // When this option is on, each array needs at least three non-null entries (left, centre,
        // right). A 16-unit band is added only if one of them is non-empty.
        if (headerTexts[0].length() > 0 || headerTexts[1].length() > 0 || headerTexts[2].length() > 0) {
          headerHeight = 16;
        }

        if (footerTexts[0].length() > 0 || footerTexts[1].length() > 0 || footerTexts[2].length() > 0) {
          footerHeight = 16;
        }
      }

      int heightPadding = headerHeight + footerHeight;
      if (heightPadding > 0) {
        imageSize = imageSize.plus(0, heightPadding);
      }

      final double maxDimension = 14000;
      float sizeScale = 1;

      // Any side over 14000 sets the divisor to its ratio, and the larger of the two ratios wins:
      // 28000 by 7000 gives 2, so the page becomes 14000 by 3500.
      if (imageSize.dx > maxDimension) {
        sizeScale = (float) (imageSize.dx / maxDimension);
      }

      if (imageSize.dy > maxDimension) {
        final float sizeScale2 = (float) (imageSize.dy / maxDimension);
        if (sizeScale2 > sizeScale) {
          sizeScale = sizeScale2;
        }
      }

      // Drawing maps a diagram point p to trans + p / sizeScale. With origin (100, 50), a 16-unit
      // header and scale 1, trans is (-82, -16), so the shapes' top-left lands at (18, 34), below
      // the margin and the header band.
      final Vector2D trans = new Vector2D((18 - shapeBounds.origin.x) / sizeScale, (headerHeight + 18 - shapeBounds.origin.y) / sizeScale);
      final Extent pdfHint = new Extent((float) imageSize.dx / sizeScale, (float) imageSize.dy / sizeScale);
      final PdfPage page = new PdfPage(pdfHint, 0, 0, 0, 0);
      final PdfWriter writer = PdfWriter.getInstance(page, outputStreamProvider.openOutputStream());
      page.open();

      Edition.getInstance();
      final boolean isDocumentBased = AbstractApplication.getInstance().isDocumentBased();

      if (!isDocumentBased) {
        final String title = isDocumentBased ? upperCaseName : FLRes.INSTANCE.getString("fl.flying.logic");
        final PdfContent canvas = writer.getDirectContentUnder();
        canvas.saveState();

        try {
          canvas.setColorFill(isDocumentBased ? altWatermarkColor : watermarkColor);
          canvas.beginText();
          // Scaled by the smaller page side against 612, so a page whose shorter side is 1224 gets
          // a 128-point watermark.
          final float fontSize = 64
              * Math.min(page.getMediaBox().getWidth(), page.getMediaBox().getHeight())
              / 612;
          canvas.setFontAndSize(PdfFont.create("Helvetica-Bold", "Cp1252", false), fontSize);
          canvas.showTextAligned(1, title, page.getMediaBox().getWidth() / 2.0f,
              page.getMediaBox().getHeight() / 2.0f, 45);
          canvas.endText();
        } catch (final IOException e) {
        } finally {
          // Restored in finally so the fill colour and text state do not carry into later drawing,
          // even after a font error.
          canvas.restoreState();
        }
      }

      final PdfContent content = writer.getDirectContent();
      final Graphics2D g2 = content.createGraphics(pdfHint.getWidth(), pdfHint.getHeight());
      BlankPaintUtil.paintBlank(g2);
      g2.translate(trans.dx, trans.dy);
      g2.scale(1 / sizeScale, 1 / sizeScale);

      if (headerHeight != 0) {
        final Font headerFont = new Font("SansSerif", Font.BOLD, 8);
        g2.setColor(Color.BLACK);
        g2.setFont(headerFont);
        final FontMetrics fm = g2.getFontMetrics();
        // Places the baseline inside the band above the shapes' top edge, one ascent below the
        // band's top.
        float y = -headerHeight + fm.getAscent() + shapeBounds.origin.y;

        if (headerTexts[0].length() > 0) {
          final float x = shapeBounds.origin.x;
          g2.drawString(headerTexts[0], x, y);
        }

        if (headerTexts[1].length() > 0) {
          final String text = headerTexts[1];
          final Rectangle2D bounds = fm.getStringBounds(text, g2);
          // Centres the text across the shape bounds; the right-hand slot below ends it at their
          // right edge instead.
          final float x = (float) ((shapeBounds.size.width - bounds.getWidth()) / 2 + shapeBounds.origin.x);
          g2.drawString(text, x, y);
        }

        if (headerTexts[2].length() > 0) {
          final String text = headerTexts[2];
          final Rectangle2D bounds = fm.getStringBounds(text, g2);
          final float x = (float) (shapeBounds.size.width - bounds.getWidth() + shapeBounds.origin.x);
          g2.drawString(text, x, y);
        }
      }

      if (footerHeight != 0) {
        final Font footerFont = new Font("SansSerif", Font.BOLD, 8);
        g2.setColor(Color.BLACK);
        g2.setFont(footerFont);
        final FontMetrics fm = g2.getFontMetrics();
        // Puts the text's descent on the bottom of the footer band below the shapes.
        float y = shapeBounds.origin.y + shapeBounds.size.height + footerHeight - fm.getDescent();

        if (footerTexts[0].length() > 0) {
          final float x = shapeBounds.origin.x;
          g2.drawString(footerTexts[0], x, y);
        }

        if (footerTexts[1].length() > 0) {
          final String text = footerTexts[1];
          final Rectangle2D bounds = fm.getStringBounds(text, g2);
          final float x = (float) ((shapeBounds.size.width - bounds.getWidth()) / (float) 2.0 + shapeBounds.origin.x);
          g2.drawString(text, x, y);
        }

        if (footerTexts[2].length() > 0) {
          final String text = footerTexts[2];
          final Rectangle2D bounds = fm.getStringBounds(text, g2);
          final float x = (float) (shapeBounds.size.width - bounds.getWidth() + shapeBounds.origin.x);
          g2.drawString(text, x, y);
        }
      }

      // Both flags are static, so they are reset right after painting to shadows on and printing
      // off.
      AbstractShape.setShadowsEnabled(exportDrawSelection);
      DiagramPanel.setPrinting((Boolean) options.get("ExportSaveInk"));
      view.paintShapes(g2);
      DiagramPanel.setPrinting(false);
      AbstractShape.setShadowsEnabled(true);

      g2.dispose();
      page.close();
    } catch (final IOException e) {
      JOptionPane.showMessageDialog(view.getRootPane(),
          FLRes.INSTANCE.getString("fl.file.error.export.pdf", "There was a file-related error while exporting to PDF."));
    } catch (final Exception e) {
      throw new UncheckedException(e);
    }
  }

}
