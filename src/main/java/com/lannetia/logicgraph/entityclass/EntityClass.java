/*
 * Models an entity class whose whole state (uuid, name, colour, symbol, edge weight, effort,
 * show-name flag, built-in flag and tag) lives in one AttributeMap. Because of this, clone, copy
 * and XML conversion handle all of the state through that map. Getters return defaults when an
 * attribute is absent, and the static helpers give defaults when the entity class itself is null.
 * Two caches, the drawn icon and the effort attribute map, are cleared by the colour, symbol and
 * effort setters and by setDirty, and are rebuilt lazily on the next get. toElement writes either
 * the full attribute map or a reference holding only the name and uuid, and fromElement chooses
 * between the two forms by checking whether a uuid attribute is present.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.AttributeMap;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;

import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementConvertible;
import unnamed.Rect2;
import unnamed.Vector2i;
import unnamed.XmlConvertible;
import unnamed.XmlUtils;

public class EntityClass implements XmlConvertible, ElementConvertible, Cloneable {
  /**
   * Returned by colorOf and orDefaultColor in place of a null entity class or a null colour.
   */
  private static ColorRGB defaultColor = ColorRGB.RED.darken(0.5);
  
  private AttributeMap attributes = new AttributeMap();
  /**
   * Lazily built from the effort attribute and set back to null whenever that value may have
   * changed.
   */
  private AttributeMap effortAttributes;
  /**
   * Package-visible cache for getIcon. A null value means the icon is drawn again on the next
   * call.
   */
  Icon icon;
  
  private ResourceBundle bundle = FLRes.INSTANCE.bundle;
  /**
   * The floor of the value gives 19 pixels, the width of the colour swatch and of the symbol area
   * in getIcon.
   */
  private static final int unitWidth = (int) Math.floor(19.41640786499874);  // 12 * golden ratio

  /**
   * Gives the new class a random uuid. Every setter receives a null edit, so building the class
   * records nothing for undo.
   */
  public EntityClass(
      final ColorRGB color,
      final Symbol symbol,
      final double edgeWeight,
      final Object effort,
      final Object showName,
      final boolean builtIn,
      final String name) {
    setUuid(UUID.randomUUID(), null);
    setName(name, null);
    setColor(color, null);
    setSymbol(symbol, null);
    setEdgeWeight(edgeWeight, null);
    setEffort(effort, null);
    setShowName(showName, null);
    setBuiltIn(false, null);
  }

  public EntityClass(
      final UUID uuid,
      final ColorRGB color,
      final Symbol symbol,
      final double edgeWeight,
      final Object effort,
      final Object showName,
      final String name) {
    setUuid(uuid, null);
    // The name argument is a resource key looked up in the application bundle, and a missing key
    // makes getString throw MissingResourceException. The bundle field is ready at this point
    // because field initializers run before the constructor body.
    setName(bundle.getString(name), null);
    setColor(color, null);
    setSymbol(symbol, null);
    setEdgeWeight(1.0, null);
    setEffort(effort, null);
    setShowName(showName, null);
    setBuiltIn(true, null);
  }

  /**
   * Uses the given map as its state and replaces the empty map from the field initializer. clone
   * and fromElement create instances this way.
   */
  private EntityClass(final AttributeMap attributes) {
    this.attributes = attributes;
  }
  
  /**
   * Creates the reference form, which holds only a name and a uuid. For such an instance getColor
   * yields null, and the other getters fall back to their defaults.
   */
  private EntityClass(final UUID uuid, final String name) {
    setName(name, null);
    setUuid(uuid, null);
  }

  @Override
  public Object clone() {
    // The cached icon is shared because it depends only on colour and symbol, which the new map
    // carries. effortAttributes is left null, so it is rebuilt on first use.
    EntityClass entityClass = new EntityClass(new AttributeMap(attributes));
    entityClass.icon = icon;
    return entityClass;
  }
  
  public final EntityClass copy() {
    EntityClass entityClass = (EntityClass) clone();
    entityClass.setUuid(UUID.randomUUID(), null);
    entityClass.setBuiltIn(false, null);
    entityClass.setName(
        FLRes.INSTANCE.format("fl.0.copy", new String[] { getName() }),
        null);
    return entityClass;
  }
  
  private Object getAttribute(final String name) {
    return attributes.get(name);
  }
  
  private void setAttribute(final String name, final Object value, final UndoableEdit edit) {
    attributes.setValue(name, value, edit);
  }
  
  /**
   * On the first call this builds a map that holds the effort attribute only if one is set. For
   * example, an effort of 3600.0 gives a map with effort set to 3600.0, while a missing effort
   * gives an empty map rather than the 86400.0 default.
   */
  public final AttributeMap getEffortAttributes() {
    if (effortAttributes == null) {
      effortAttributes = new AttributeMap();
      Object effort = getAttribute("effort");
      if (effort != null) {
        effortAttributes.setValue("effort", effort, null);
      }
    }
    return effortAttributes;
  }
  
  public final String getName() {
    return (String)getAttribute("name");
  }  

  final void setName(final String name, final UndoableEdit edit) {
    setAttribute("name", name, edit);
  }
  
  public final ColorRGB getColor() {
    return (ColorRGB) getAttribute("color");
  }
  
  public final Symbol getSymbol() {
    // Pairs with setSymbol, which stores Symbol.NONE as null, so a missing symbol and NONE read
    // back the same way.
    return Symbol.noneIfNull((Symbol) getAttribute("symbol"));
  }

  public final double getEdgeWeight() {
    Double edgeWeight = (Double) getAttribute("edgeWeight");
    if (edgeWeight != null) {
      return edgeWeight;
    } else {
      return 1.0;
    }
  }
  
  public final double getEffort() {
    Double effort = (Double) getAttribute("effort");
    if (effort != null) {
      return effort;
    } else {
      return 86400.0;  // one day in seconds
    }
  }
  
  public final boolean isShowName() {
    // The key is the lowercase showname, which matches setShowName.
    Boolean showName = (Boolean) getAttribute("showname");
    if (showName != null) {
      return showName;
    } else {
      return true;
    }
  }
  
  /**
   * When an edit is given, an EntityClassUndoEdit is added after the attribute change. Clearing
   * the icon makes the next getIcon draw it again with the new colour.
   */
  final void setColor(final ColorRGB color, final UndoableEdit edit) {
    setAttribute("color", color, edit);
    if (edit != null) {
      edit.addEdit(new EntityClassUndoEdit(this));
    }
    icon = null;
  }
  
  final void setSymbol(final Symbol symbol, final UndoableEdit edit) {
    setAttribute("symbol", Symbol.nullIfNone(symbol), edit);
    if (edit != null) {
      edit.addEdit(new EntityClassUndoEdit(this));
    }
    icon = null;
  }

  final void setEdgeWeight(final double edgeWeight, final UndoableEdit edit) {
    setAttribute("edgeWeight", new Double(edgeWeight), edit);
  }
  
  final void setEffort(final Object effort, final UndoableEdit edit) {
    setAttribute("effort", effort, edit);
    // Clearing the cache makes the next getEffortAttributes call reflect the new value.
    effortAttributes = null;
  }
  
  /**
   * Drops the cached icon and effort attributes, so they are built again from the current values
   * (undo and redo of a colour or symbol change).
   */
  final void setDirty() {
    effortAttributes = null;
    icon = null;
  }

  final void setShowName(final Object showName, final UndoableEdit edit) {
    // Only Boolean.FALSE is stored. TRUE, null or any other object removes the value, which
    // isShowName reads as true. For example, passing Boolean.TRUE stores null, and isShowName then
    // returns true.
    setAttribute("showname", (showName instanceof Boolean) && (!(Boolean)showName) ? Boolean.FALSE : null, edit);
  }
  
  public final boolean isBuiltIn() {
    // Comparing against Boolean.TRUE treats a missing attribute as false instead of failing on
    // unboxing.
    return Boolean.TRUE.equals(getAttribute("builtIn"));
  }

  public final void setBuiltIn(final boolean builtIn, final UndoableEdit edit) {
    setAttribute("builtIn", builtIn, null);
  }
  
  public final Object getTag() {
    return getAttribute("tag");
  }
  
  public final void setTag(final Object tag, final UndoableEdit edit) {
    setAttribute("tag", tag, null);
  }

  public final UUID getUuid() {
    return (UUID) getAttribute("uuid");
  }

  final void setUuid(final UUID uuid, final UndoableEdit edit) {
    setAttribute("uuid", uuid, null);
  }
  
  @Override
  public String toString() {
    return super.toString() + '[' + getName() + ", " + getColor() + ", " + getUuid() + ']';
  }
  
  public static ColorRGB colorOf(final EntityClass entityClass) {
    return (entityClass == null) ? defaultColor : entityClass.getColor();
  }

  public static ColorRGB orDefaultColor(final ColorRGB color) {
    return (color == null) ? defaultColor : color;
  }

  public static ColorRGB effectiveColor(final EntityClass entityClass) {
    // Takes the colour from colorOf, which is the default colour for a null class, and passes it
    // through contrastColor with the application's scale.
    return colorOf(entityClass).contrastColor(FLApplication.getInstance().scale);
  }

  public static UUID uuidOf(final EntityClass entityClass) {
    return (entityClass == null) ? null : entityClass.getUuid();
  }

  public static String nameOf(final EntityClass entityClass) {
    // Gives the text NULL for a null class, the same text nullToText uses for a null string.
    return ((entityClass == null) ? "NULL" : entityClass.getName());
  }

  public static String nullToText(final String text) {
    return (text == null) ? "NULL" : text;
  }

  public static boolean showsName(final EntityClass entityClass) {
    return (entityClass == null) ? true : entityClass.isShowName();
  }

  /**
   * The image is 12 pixels high. Its width is 19 pixels for the swatch alone, or 19 + 19 + 3 = 41
   * pixels when a symbol is drawn beside it.
   */
  public final Icon getIcon() {
    if (icon == null) {
      int iconWidth = unitWidth;
      Symbol symbol = getSymbol();
      if (symbol != Symbol.NONE) {
        iconWidth += unitWidth + 3;
      }
      final BufferedImage image = new BufferedImage(iconWidth, 12, BufferedImage.TYPE_4BYTE_ABGR);
      final Graphics2D g2 = (Graphics2D) image.getGraphics();
      GraphicsUtils.enableAntialiasing(g2);
      // An inset of 0.375 is half the 0.75 stroke width, so the outline stroked along the shape
      // stays inside the image bounds.
      Rect2 rect = new Rect2(0.0, 0.0, unitWidth, 12.0).inset(0.375);
      RoundRectangle2D shape = GraphicsUtils.roundRect(rect, 8.0);
      GraphicsUtils.setColor(g2, getColor());
      g2.fill(shape);
      GraphicsUtils.setColor(g2, ColorRGB.BLACK);
      GraphicsUtils.strokeShape(g2, shape, 0.75);
      icon = new ImageIcon(image);

      if (symbol != Symbol.NONE) {
        // The symbol is drawn at size 10, centred in a 19 by 12 box and then shifted right by 22
        // pixels, just past the swatch and its 3 pixel gap.
        symbol.paint(g2, symbol.getCenteringOffset(new Vector2i(unitWidth, 12), 10.0).plus(unitWidth + 3, 0.0), 10.0);
      }
    }
    return icon;
  }

  /** {@inheritDoc} */
  @Override
  public Element toElement(final Document document, final boolean asReference) {
    final Element element = XmlUtils.createElement(document, "entityClass");
    // The reference form carries only the name and uuid as element attributes, which is the form
    // fromElement recognises by its non-empty uuid.
    if (asReference) {
      XmlUtils.setAttribute(element, "name", getName());
      XmlUtils.setAttribute(element, "uuid", getUuid());
    } else {
      element.appendChild(attributes.toElement(document, false));
    }
    return element;
  }

  public static EntityClass fromElement(final Element element) {
    EntityClass entityClass;
    String uuidStr = XmlUtils.getAttribute(element, "uuid");
    // An element with an empty uuid attribute is read as the full form, and its attributes child
    // supplies the whole state.
    if (uuidStr.length() > 0) {
      // Reference form: name and uuid only.
      entityClass = new EntityClass(UUID.fromString(uuidStr), (String) XmlUtils.loadAttributeValue(element, "name", "Unknown"));
    } else {
      Element e = XmlUtils.findChild(element, "attributes");
      entityClass = new EntityClass(new AttributeMap(e));
    }
    return entityClass;
  }
}
