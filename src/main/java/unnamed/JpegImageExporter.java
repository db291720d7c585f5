/*
 * Renders the diagram view into a JPEG of the width and height given in the export options. The
 * shape bounds plus a margin are scaled to fill the image. When the application is not document
 * based, a rotated, centred title is drawn. The shapes are then painted with shadow and printing
 * flags from the options, which are reset afterwards. Out-of-memory and I/O failures show a
 * dialog, and other exceptions are rethrown unchecked. Static shortcuts to LayoutSolver and
 * Compactor also live here.
 */
package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.UncheckedException;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class JpegImageExporter implements Exporter {
  private DiagramPanel view;
  private String title;
  private ExportOptions options;

  public JpegImageExporter() {
  }

  public static int computeLayout(Graph graph,
                           ValueAccessor height,
                           ValueReader centerH,
                           ValueReader centerV) {
    // Passes null for both remaining accessors and false for the flag; the int result comes
    // straight from LayoutSolver.layout.
    LayoutSolver layout = new LayoutSolver();
     return layout.layout(graph, height, centerH, centerV,
                           null, null, false);
  }

  public static int computeRanks(Graph graph,
                          int[] horiz, int[] vert) {
    Compactor c = new Compactor();
     return c.compact(graph, horiz, vert);
  }

  public JpegImageExporter(DiagramPanel view, ExportOptions options) {
    this.view = view;
    this.options = options;
    title = Edition.getInstance().getDescription().toUpperCase();
  }

  // implementation of Exporter

  public void export(OutputStreamProvider o) {
    try {
      int width = ((Integer)options.get("Width")).intValue();
      int height = ((Integer)options.get("Height")).intValue();
      // A missing or wrongly typed option fails here and leaves through the generic catch as an
      // UncheckedException.
      boolean drawSelection = ((Boolean)options.get("ExportDrawSelection")).booleanValue();

      Rect2i shapeBounds = view.getShapeBounds();
      // Example: bounds 400×300 at origin (50,20) give size 436×336 and offset (-32,-2), which
      // puts the shapes MARGIN units in from the edge.
      Vector2i size = shapeBounds.size.plus(2*MARGIN, 2*MARGIN);
      Vector2i offset = new Vector2i(MARGIN-shapeBounds.origin.x, MARGIN-shapeBounds.origin.y);

      BufferedImage image =
        new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
      Graphics2D g2d = (Graphics2D) image.getGraphics();

      // Background
      g2d.setBackground(Color.WHITE);
      // The BGR image has no alpha, so the whole area is filled white first.
      g2d.fill(new Rectangle(0, 0, width, height));

      // Maps diagram units to pixels per axis: 872×672 gives scale 2 on both, while a different
      // aspect ratio stretches the diagram.
      g2d.scale(((float)width)/size.width, ((float)height)/size.height);

      Edition.getInstance();
      boolean licensed = AbstractApplication.getInstance().isDocumentBased();
      if (!licensed) {
        float fontHeight =
          TEXT_FONT_HEIGHT*Math.min(size.width, size.height)/IMAGE_SIZE_REFERENCE;
        Font font = new Font("SansSerif", Font.BOLD, (int)fontHeight);
        String titleText = licensed ? title : FLRes.INSTANCE.getString("fl.flying.logic");
        g2d.setColor(licensed ? Palette.SHADE_COLOR : Palette.ACCENT_COLOR);
        g2d.setFont(font);
        FontMetrics fontMetrics = g2d.getFontMetrics();
        Rectangle2D bounds = fontMetrics.getStringBounds(titleText, g2d);
        AffineTransform xform = g2d.getTransform();
        // Rotates by -45 degrees about the centre; the saved transform is restored so the shapes
        // are drawn unrotated.
        g2d.rotate(-Math.PI/4, size.width/2, size.height/2);
        g2d.drawString(titleText, (size.width-(int)bounds.getWidth())/2, size.height/2);
        g2d.setTransform(xform);
      }

      // The offset is applied after the scale and the centred title, so it is in diagram units
      // like the margin.
      g2d.translate(offset.width, offset.height);
      AbstractShape.setShadowsEnabled(drawSelection);
      System.out.println((Boolean)options.get("ExportSaveInk"));

      // Printing mode and shadows are static switches, so they are set just for this paint and
      // then set back to false and true.
      DiagramPanel.setPrinting(((Boolean)options.get("ExportSaveInk")).booleanValue());
      view.paintShapes(g2d);
      DiagramPanel.setPrinting(false);

      AbstractShape.setShadowsEnabled(true);

      ImageIO.write(image, "JPEG", o.openOutputStream());
      g2d.dispose();
    }
    catch(OutOfMemoryError e) {
      JOptionPane.showMessageDialog(view.getRootPane(), FLRes.INSTANCE.getText("fl.insufficient.memory.to.export.image", "There is insufficient memory to export an image of the selected size."));
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(view.getRootPane(), FLRes.INSTANCE.getText("fl.file.error.export.image", "There was a file-related error while exporting image."));
    }
    catch(Exception e) {
      e.printStackTrace();
      throw new UncheckedException(e);
    }
  }

  private static final float TEXT_FONT_HEIGHT = 64;
  private static final int MARGIN = 18;
  private static final float IMAGE_SIZE_REFERENCE = 612;
}
