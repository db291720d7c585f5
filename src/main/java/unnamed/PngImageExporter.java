/*
 * Renders the diagram view into a PNG with an alpha channel, sized by the export options. The
 * steps match the JPEG exporter except for the background: margin-padded shape bounds scaled to
 * the image, a rotated title when the application is not document based, then the shapes painted
 * with shadow and printing flags from the options. Out-of-memory and I/O failures show a dialog,
 * and anything else is rethrown unchecked. orderByLevel is a static counting sort of nodes by the
 * level DegreeMapping reports.
 */
package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.UncheckedException;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class PngImageExporter implements Exporter {
  private DiagramPanel view;
  private String title;
  private ExportOptions options;

  private PngImageExporter() {
  }

  // Counting sort of the nodes by level.
  public static Node2[] orderByLevel(Graph nwd) {
    TreeCursor c;
    Node2 n;
    Graph g = nwd;
    // Levels must be non-negative, since they index degScans directly.
    ValueReader levelR = new DegreeMapping();
    int numLevels = 0;
    int index;
    Node2[] nodes = new Node2[g.nodeCount()];
    int[]  degScans;
    c = g.nodeCursor();
    while (c.hasCurrent()) {
      if ((index = levelR.getInt(c.tree())) > numLevels) {
        numLevels = index;
      }
      c.moveNext();
    }

    // numLevels starts at 0, so degScans has at least one slot; an empty graph yields an empty
    // array.
    degScans = new int[numLevels+1];

    c = g.nodeCursor();
    while (c.hasCurrent()) {
      degScans[levelR.getInt(c.tree())]++;
      c.moveNext();
    }

    for (int i = 1; i<degScans.length; i++ ) {
      degScans[i] = degScans[i] + degScans[i - 1];
    }

    // Example: levels 1,0,1,2 in cursor order give counts [1,2,1], prefix sums [1,3,4], and after
    // this shift [0,1,3], the first slot of each level.
    for (int i = degScans.length-1; i>0; i--) {
      degScans[i] = degScans[i-1];
    }
    degScans[0] = 0;

    c = g.nodeCursor();
    while (c.hasCurrent()) {
      n = c.tree();
      // Each placement advances its level's next slot, so the second node lands in 0, the first
      // and third in 1 and 2, the fourth in 3; equal levels keep cursor order.
      nodes[degScans[levelR.getInt(n)]++] = n;
      c.moveNext();
    }
    return nodes;
  }

  public PngImageExporter(DiagramPanel view, ExportOptions options) {
    this.view = view;
    this.options = options;
    title = Edition.getInstance().getDescription().toUpperCase();
  }

  // implementation of Exporter

  public void export(OutputStreamProvider o) {
    try {
      int width = ((Integer)options.get("Width")).intValue();
      int height = ((Integer)options.get("Height")).intValue();
      boolean drawSelection = ((Boolean)options.get("ExportDrawSelection")).booleanValue();

      Rect2i shapeBounds = view.getShapeBounds();
      Vector2i size = shapeBounds.size.plus(2*MARGIN, 2*MARGIN);
      Vector2i offset = new Vector2i(MARGIN-shapeBounds.origin.x, MARGIN-shapeBounds.origin.y);
      BufferedImage image =
        new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics2D g2d = (Graphics2D) image.getGraphics();
      // Per-axis scale from diagram units to pixels; a size whose aspect ratio differs from the
      // padded bounds stretches the drawing.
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
        // The rotation is undone with the saved transform, so only the title is drawn at -45
        // degrees.
        g2d.rotate(-Math.PI/4, size.width/2, size.height/2);
        g2d.drawString(titleText, (size.width-(int)bounds.getWidth())/2, size.height/2);
        g2d.setTransform(xform);
      }

      // The offset is applied after the scale and the centred title, so it is in diagram units
      // like the margin.
      g2d.translate(offset.width, offset.height);
      AbstractShape.setShadowsEnabled(drawSelection);
      // Printing mode and shadows are static switches set for this paint only, then returned to
      // false and true.
      DiagramPanel.setPrinting(((Boolean)options.get("ExportSaveInk")).booleanValue());
      view.paintShapes(g2d);
      DiagramPanel.setPrinting(false);

      AbstractShape.setShadowsEnabled(true);
      ImageIO.write(image, "PNG", o.openOutputStream());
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
