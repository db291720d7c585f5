/*
 * Tests BitmapSymbolGenerator. It imports a PNG as a Symbol that can be rebuilt from its stored
 * element and painted at a given height. It also tests the editor factory hook, which sees the
 * image in pixels and whose selection clips the symbol, and shows that a non-image file gives
 * null.
 */
package com.lorrerel.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import unnamed.Point2;
import unnamed.Rect2;

public class BitmapSymbolGeneratorTest {

  /** A 40 x 20 PNG file: red on the left half, blue on the right. */
  private static File redBlueImage() throws Exception {
    // With TYPE_INT_RGB every pixel is opaque, so painted colours compare exactly with Color.RED
    // and Color.BLUE.
    BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 20, 20);
    g.setColor(Color.BLUE);
    g.fillRect(20, 0, 20, 20);
    g.dispose();
    File file = File.createTempFile("symbol", ".png");
    // The file is removed when the JVM exits.
    file.deleteOnExit();
    ImageIO.write(image, "png", file);
    return file;
  }

  @Test
  public void importedImageIsStoredAndDrawnAtUnitHeight() throws Exception {
    File file = redBlueImage();

    Symbol imported = BitmapSymbolGenerator.getInstance().fromFile(file.getPath(), null);
    assertNotNull(imported);

    // A symbol rebuilt from the stored element draws the same picture.
    Symbol loaded = new Symbol(BitmapSymbolGenerator.getInstance(), imported.getId());
    loaded.setElement(imported.getElement());
    BufferedImage canvas = new BufferedImage(60, 30, BufferedImage.TYPE_INT_ARGB);
    Graphics2D cg = canvas.createGraphics();
    // Painted at height 20, the 40 x 20 image stays 40 wide: red covers x 0 to 19 and blue covers
    // x 20 to 39.
    loaded.paint(cg, Point2.ZERO, 20.0);
    cg.dispose();
    assertEquals(Color.RED.getRGB(), canvas.getRGB(5, 10));
    assertEquals(Color.BLUE.getRGB(), canvas.getRGB(35, 10));
    // A new ARGB image starts all zero, so 0 means that nothing was drawn at x = 45.
    assertEquals(0, canvas.getRGB(45, 10));
  }

  @Test
  public void theEditorShowsTheImageInPixelsAndItsSelectionClipsTheSymbol() throws Exception {
    File file = redBlueImage();

    // Stands in for the image viewer: it sees the picture's bounds and selects the blue half.
    final Rect2[] shown = new Rect2[1];
    BitmapSymbolGenerator generator = BitmapSymbolGenerator.getInstance();
    // The factory gets the source and a drawable and returns a supplier for the chosen region, in
    // image pixels.
    generator.setEditorFactory((source, drawable) -> {
      shown[0] = drawable.getBounds();
      return () -> new Rectangle(20, 0, 20, 20);
    });
    Symbol symbol;
    try {
      symbol = generator.fromFile(file.getPath(), "window");
    } finally {
      // The generator comes from getInstance, so the factory is cleared in finally to keep it from
      // reaching other tests.
      generator.setEditorFactory(null);
    }
    // The viewer sees the full picture in pixels, 40 by 20.
    assertEquals(40.0, shown[0].getWidthValue(), 1e-9);
    assertEquals(20.0, shown[0].getHeightValue(), 1e-9);

    BufferedImage canvas = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
    Graphics2D cg = canvas.createGraphics();
    symbol.paint(cg, Point2.ZERO, 20.0);
    cg.dispose();
    assertEquals(Color.BLUE.getRGB(), canvas.getRGB(10, 10));
    // The 20 x 20 blue selection is drawn 20 wide at height 20, so x = 25 stays empty.
    assertEquals(0, canvas.getRGB(25, 10));
  }

  @Test
  public void filesThatAreNoImagesAreLeftToOtherGenerators() throws Exception {
    File file = File.createTempFile("symbol", ".svg");
    file.deleteOnExit();
    Files.write(file.toPath(), "<svg xmlns='http://www.w3.org/2000/svg'/>".getBytes("UTF-8"));
    assertNull(BitmapSymbolGenerator.getInstance().fromFile(file.getPath(), null));
  }
}
