/*
 * Keeps custom symbols in two maps keyed by id code: one from id to the symbol's XML element, and
 * one from id to the class name of the generator that made it. Two parallel maps hold disabled
 * symbols. A static list of two generators, SVG then bitmap, each given a
 * DialogImageEditorFactory, is tried in order when importing a file, a source object or a captured
 * file; the first generator to return a Symbol has it recorded in both maps. getSymbols and
 * createSymbol rebuild Symbols by matching generators, toFragment writes the stored elements out
 * as XML, and disableSymbol and restoreSymbol move an id between the active and disabled maps.
 */
package unnamed;

import com.lorrerel.symbol.BitmapSymbolGenerator;
import com.lorrerel.symbol.SVGSymbolGenerator;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.WaitCursorManager;
import com.lannetia.app.SymbolMenu;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 *  Keeps custom symbols by id code, together with their XML
 *  elements and the names of the generators that made them.
 *  A SymbolTable made with the copy constructor starts from
 *  the same state as the SymbolTable passed to it.
 */
public final
class SymbolTable
implements FragmentProvider
{
  /**
   * Shared by every SymbolTable. The order matters: imports try the SVG generator before the
   * bitmap one, and the first success wins.
   */
  private static Vector generators = new Vector();


  static
  {
    DialogImageEditorFactory factory = new DialogImageEditorFactory();
    SVGSymbolGenerator export_generator = SVGSymbolGenerator.getInstance();
    export_generator.setEditorFactory(factory);
    generators.add(export_generator);
    BitmapSymbolGenerator bitmap_generator = BitmapSymbolGenerator.getInstance();
    bitmap_generator.setEditorFactory(factory);
    generators.add(bitmap_generator);
  }


  /**
   * Values are generator class names as given by getClass().getName(), and they are matched
   * against the generators list by exact string.
   */
  private HashMap generatorNames; // String/String map
  private HashMap elements; // String/Element map
  private HashMap disabledSymbols; // String/Symbol map
  /**
   * Holds the generator class name of each disabled id, so restoreSymbol can put it back.
   */
  private HashMap disabledGeneratorNames;
  /**
   * Folder of the last imported or chosen file, used as the capture chooser's starting folder. The
   * copy constructors leave it null.
   */
  private File directory;


  public SymbolTable()
  {
    elements = new HashMap();
    generatorNames = new HashMap();
    disabledGeneratorNames = new HashMap();
    disabledSymbols = new HashMap();
  }


  public SymbolTable(SymbolTable model)
  {
    // HashMap.clone is shallow: the new table gets its own maps, but the Element and Symbol values
    // are the same objects as in the model.
    this.elements = (HashMap) model.elements.clone();
    this.generatorNames = (HashMap) model.generatorNames.clone();
    this.disabledGeneratorNames = (HashMap) model.disabledGeneratorNames.clone();
    this.disabledSymbols = (HashMap) model.disabledSymbols.clone();
  }


  public SymbolTable(Element element, SymbolTable model)
  {
    this(model);

    // Each symbol child adds an entry, or replaces the model's entry with the same idCode.
    Iterable children = XmlUtils.findChildren(element, "symbol");
    Iterator iterator = children.iterator();
    while (iterator.hasNext())
    {
      Element child = (Element) iterator.next();
      try
      {
        // If reading an attribute throws, that child is skipped. If idCode is read but reading
        // generator throws, the element stays stored with no generator name.
        String id_string = XmlUtils.getAttribute(child, "idCode");
        this.elements.put(id_string, child);
        this.generatorNames.put(id_string, XmlUtils.getAttribute(child, "generator"));
      } //try
      catch (Exception exception) {}
    } //while
  }


  public
  final
  boolean
  hasSymbol(String id)
  {
     // Disabled ids are removed from generatorNames, so they count as absent here.
     return this.generatorNames.containsKey(id);
  }


  public
  final
  Element
  getElement(String id)
  {
    return (Element) elements.get(id);
  }


  public
  final
  Set
  getSymbols()
  {
    // create a Symbol for each stored id whose generator is known
    Set answer = new HashSet();
    // Ids whose stored generator name matches no class in the generators list are left out. Each
    // call builds new Symbol objects.
    Iterator iterator = elements.keySet().iterator();
    while (iterator.hasNext())
    {
      String id = (String) iterator.next();
      String generator_name = (String) generatorNames.get(id);
      Iterator generator_iterator = generators.iterator();
      while (generator_iterator.hasNext())
      {
        SymbolGenerator generator = (SymbolGenerator) generator_iterator.next();
        if (generator.getClass().getName().equals(generator_name))
        {
          Symbol symbol = new Symbol(generator, id);
          symbol.setElement(elements.get(id));
          answer.add(symbol);
          break;
        }
      }
    }

    return answer;
  }


  public
  final
  void
  addSymbolsTo(SymbolMenu menu, AbstractAction action)
  {
    // Items are added in HashSet iteration order, which is not fixed.
    Set symbols = getSymbols();
    Iterator iterator = symbols.iterator();
    while (iterator.hasNext())
    {
      Symbol symbol = (Symbol) iterator.next();
      menu.addItem(symbol, action);
    }
  }


  public
  final
  Symbol
  createSymbol(SymbolGenerator generator, String id)
  {
    // Without a generator, only the INHERITED id maps to Symbol.INHERITED; every other id, null
    // included, gives Symbol.NONE.
    if (generator == null)
    {
      if (Symbol.INHERITED.getId().equals(id))
        return Symbol.INHERITED;
      else return Symbol.NONE;
    }

    Iterator iterator = generators.iterator();
    while (iterator.hasNext())
    {
      // Generators are matched by identity. Only one from the static list gets the stored element
      // attached; any other generator gets a bare Symbol.
      if ((SymbolGenerator) iterator.next() == generator)
      {
        Symbol symbol = new Symbol(generator, id);
        symbol.setElement(this.elements.get(id));
        return symbol;
      }
    }
    return new Symbol(generator, id);
  }


  public
  final
  Symbol
  loadSymbol(Element element)
  {
    Symbol answer = null;
    try
    {
      String id = XmlUtils.getAttribute(element, "idCode");
      Object found_element = this.elements.get(id);
      // Only an unknown id is registered. If the id is already stored, or no generator's class
      // name matches, or an attribute read throws, the result is null.
      if (found_element == null)
      {
        String generator_name = XmlUtils.getAttribute(element, "generator");
        Iterator iterator = generators.iterator();
        while (iterator.hasNext())
        {
          SymbolGenerator generator = (SymbolGenerator) iterator.next();
          if (generator.getClass().getName().equals(generator_name))
          {
            answer = new Symbol(generator, id);
            answer.setElement(element);
            this.elements.put(id, element);
            this.generatorNames.put(id, generator_name);
            break;
          }
        }
      }
      return answer;
    }
    catch (Exception exception)
    {
      return answer;
    }
  }


  public
  final
  Symbol
  importFile(File imageFile, Rectangle mappingRect)
  {
    // A null file returns null without touching the stored directory.
    if (imageFile == null) return null;

    Symbol symbol = null;
    try
    {
      // Remember our directory in case we want to capture later
      this.directory = imageFile.getParentFile();
      String file_name = imageFile.getAbsolutePath();

      Iterator iterator = generators.iterator();
      while (iterator.hasNext())
      {
        SymbolGenerator generator = (SymbolGenerator) iterator.next();
        // The first non-null result is stored under its id. An exception from any generator skips
        // those left and returns null.
        symbol = generator.fromFile(file_name, mappingRect);
        if (symbol != null)
        {
          elements.put(symbol.getId(), (Element) symbol.getElement());
          generatorNames.put(symbol.getId(), generator.getClass().getName());
          break;
        }
      }
    }
    catch (Exception exception)
    {
      symbol = null;
    }
    return symbol;
  }


  public
  final
  Symbol
  importObject(Object sourceData, Rectangle mappingRect)
  {
    // A null source returns null. Otherwise the steps match importFile, using fromSource in place
    // of fromFile.
    if (sourceData == null) return null;

    Symbol symbol = null;
    try
    {
      Iterator iterator = generators.iterator();
      while (iterator.hasNext())
      {
        SymbolGenerator generator = (SymbolGenerator) iterator.next();
        symbol = generator.fromSource(sourceData, mappingRect);
        if (symbol != null)
        {
          elements.put(symbol.getId(), (Element) symbol.getElement());
          generatorNames.put(symbol.getId(), generator.getClass().getName());
          break;
        }
      }
    }
    catch (Exception exception)
    {
      symbol = null;
    }
    return symbol;
  }


  public
  final
  Symbol
  captureSymbol(Window window)
  {
    Symbol symbol = null;
    JRootPane root_pane;
    // The window must be a JFrame or a JDialog; any other Window fails the cast.
    if (window instanceof JFrame)
      root_pane = ((JFrame)window).getRootPane();
    else root_pane = ((JDialog)window).getRootPane();
    // Before any import or capture, the chooser gets null as its starting folder.
    String directory = (this.directory != null) ? this.directory.getAbsolutePath() : null;
    FileChooser chooser = ApplicationPlatform.getInstance().createOpenFileChooser(root_pane, directory);
    chooser.showSave(root_pane);
    File selected_file = chooser.getSelectedFile();
    // Cancelling the chooser returns null before the wait cursor is shown.
    if (selected_file == null) return null;
    WaitCursorManager.pushWaitCursor(root_pane);
    try
    {
      this.directory = selected_file.getParentFile();
      String file_name = selected_file.getAbsolutePath();

      Iterator iterator = generators.iterator();
      while (iterator.hasNext())
      {
        SymbolGenerator generator = (SymbolGenerator) iterator.next();
        symbol = generator.fromFile(file_name, window);
        if (symbol != null)
        {
          elements.put(symbol.getId(), (Element) symbol.getElement());
          generatorNames.put(symbol.getId(), generator.getClass().getName());
          break;
        }
      }
    }
    finally
    {
      // The cursor is restored even if a generator throws. Unlike the import methods, exceptions
      // here reach the caller.
      WaitCursorManager.popWaitCursor(root_pane);
    }
    return symbol;
  }


  public
  final
  void
  restoreSymbol(Symbol symbol)
  {
    String id = symbol.getId();
    // Only a disabled id is restored. The element comes from the symbol passed in, not from
    // anything kept when it was disabled.
    if (this.disabledSymbols.containsKey(id))
    {
      Object generator_name = this.disabledGeneratorNames.remove(id);
      this.generatorNames.put(id, generator_name);
      this.elements.put(id, (Element) symbol.getElement());
      this.disabledSymbols.remove(id);
    }
  }


  public
  final
  void
  disableSymbol(Symbol symbol)
  {
    String id = symbol.getId();
    // Disabling an already disabled id has no effect, so a second call cannot overwrite the saved
    // generator name with null.
    if (!this.disabledSymbols.containsKey(id))
    {
      this.disabledSymbols.put(id, symbol);
      Object generator_name = this.generatorNames.remove(id);
      this.disabledGeneratorNames.put(id, generator_name);
      this.elements.remove(id);
    }
  }


  @Override
  public
  final
  DocumentFragment
  createFragment(Document document, boolean forPage)
  {
    // forPage is not used; every stored symbol is written.
    return toFragment(document, null);
  }


  public
  final
  DocumentFragment
  toFragment(Document document, Set ids)
  {
    DocumentFragment fragment = document.createDocumentFragment();
    // When no stored id passes the filter, the fragment is returned empty, with no symbols
    // element. For example, ids {"a"} with only "b" stored gives an empty fragment.
    boolean found = false;
    Element _symbols = XmlUtils.createElement(document, "symbols");
    Iterator iterator = this.elements.keySet().iterator();
    while (iterator.hasNext())
    {
      // Note below that if we have no ids we'll write all symbols
      String id = (String) iterator.next();
      if (ids != null)
      {
        if (!ids.contains(id)) continue;
      }
      // Deep import copies the element and its children into the target document, leaving the
      // stored element unchanged.
      Element child = XmlUtils.importNode((Element) (this.elements.get(id)), document, true);
      _symbols.appendChild(child);
      found = true;
    } //while
    if (found)
    {
      fragment.appendChild(_symbols);
    }

    return fragment;
  }
} //SymbolTable
