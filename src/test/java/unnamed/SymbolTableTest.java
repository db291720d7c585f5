/*
 * Checks SymbolTable's import, XML save and reload, and disabling: a symbol imported from a
 * picture file is written into a symbols element and read back into a new table, and a disabled
 * symbol is neither found, listed nor written until it is restored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import com.lorrerel.symbol.Symbol;

public class SymbolTableTest {

  /**
   * Writes a 16 by 16 all-green PNG to a temporary file that is deleted when the JVM exits, giving
   * importFile real image data to read.
   */
  private static File pictureFile() throws Exception {
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.GREEN);
    g.fillRect(0, 0, 16, 16);
    g.dispose();
    File file = File.createTempFile("custom", ".png");
    file.deleteOnExit();
    ImageIO.write(image, "png", file);
    return file;
  }

  @Test
  public void importedSymbolIsSavedAndReadBack() throws Exception {
    SymbolTable table = new SymbolTable();
    Symbol symbol = table.importFile(pictureFile(), null);
    assertNotNull(symbol);
    assertTrue(table.hasSymbol(symbol.getId()));
    assertEquals(1, table.getSymbols().size());

    Document document = XmlUtils.createDocument("lanneTia");
    DocumentFragment fragment = table.createFragment(document, false);
    // The fragment's first child is the symbols element, which is then handed as it is to the
    // loading constructor.
    Element symbols = (Element) fragment.getFirstChild();
    assertEquals("symbols", symbols.getNodeName());

    // A new empty table goes in as the second argument; the reload is judged only by the symbol's
    // id being found and the count of one.
    SymbolTable reloaded = new SymbolTable(symbols, new SymbolTable());
    assertTrue(reloaded.hasSymbol(symbol.getId()));
    assertEquals(1, reloaded.getSymbols().size());
  }

  @Test
  public void disabledSymbolIsLeftOutUntilRestored() throws Exception {
    SymbolTable table = new SymbolTable();
    Symbol symbol = table.importFile(pictureFile(), null);
    // Disabling hides the symbol from hasSymbol and getSymbols alike.
    table.disableSymbol(symbol);
    assertFalse(table.hasSymbol(symbol.getId()));
    assertTrue(table.getSymbols().isEmpty());
    // Nothing is written for a disabled symbol.
    assertFalse(table.createFragment(XmlUtils.createDocument("lanneTia"), false).hasChildNodes());

    // Restoring makes the symbol found under its id again and counted once.
    table.restoreSymbol(symbol);
    assertTrue(table.hasSymbol(symbol.getId()));
    assertEquals(1, table.getSymbols().size());
  }
}
