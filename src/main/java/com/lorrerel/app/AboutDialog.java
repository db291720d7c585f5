/*
 * Shows a modeless, undecorated, always-on-top window that holds a titled icon, centered over its
 * owner or over the screen. It closes on the first key or mouse press anywhere in the application
 * by registering itself as a global AWT event listener in the constructor and removing that
 * listener in dispose(). A press whose modifiers are exactly Shift also opens a frame that lists
 * the sorted system properties plus the platform class. The version helpers fill resource-bundle
 * patterns with the Java version, or with the application's description, display name and build
 * number.
 */
package com.lorrerel.app;

import com.lorrerel.graphics.ColorRGB;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

public class AboutDialog extends JDialog implements AWTEventListener {
  private Font font;
  private ResourceBundle bundle = AppRes.instance.resources;
  private final AbstractApplication application = AbstractApplication.getInstance();

  public AboutDialog(final Frame owner) {
    // false makes the dialog modeless, so setVisible at the end returns at once and the rest of
    // the application keeps running.
    super(owner, false);

    setUndecorated(true);
    setAlwaysOnTop(true);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    final Icon icon = createIcon();
    final TitledIcon titledIcon = new TitledIcon(this, icon);
    final JLabel aboutLabel = new JLabel(titledIcon);
    add(aboutLabel);

    // pack sizes the dialog to the label, but the centering below uses the icon's own width and
    // height.
    pack();

    final int width = icon.getIconWidth();
    final int height = icon.getIconHeight();

    if (com.lorrerel.ui.ApplicationPlatform.getInstance().isQuitEnabled()) {
      com.lorrerel.graphics.FrameRate.addLineBorder(aboutLabel);
    }

    Dimension p = getParent().getSize();
    Point o = getParent().getLocation();

    // With no owner, or an owner the platform reports as focusable, the dialog is centered on the
    // whole screen from origin (0,0) instead of on the owner.
    if (getOwner() == null || com.lorrerel.ui.ApplicationPlatform.getInstance().isFocusable(getOwner())) {
      o = new Point(0, 0);
      p = Toolkit.getDefaultToolkit().getScreenSize();
    }

    // Example: a 1000x800 area at (100,50) and a 400x300 icon give x = (1000-400)/2 + 100 = 400
    // and y = (800-300)/2 + 50 = 300.
    int x = (p.width - width) / 2 + o.x;
    int y = (p.height - height) / 2 + o.y;

    // A negative result (e.g. a 300-wide owner at x=0 with a 400-wide icon gives -50) falls back
    // to centering on the screen.
    if (x < 0 || y < 0) {
      o = new Point(0, 0);
      p = Toolkit.getDefaultToolkit().getScreenSize();
      x = (p.width - width) / 2 + o.x;
      y = (p.height - height) / 2 + o.y;
    }

    setLocation(x, y);

    // This receives mouse and key events from every window, not just this dialog, until dispose()
    // removes it.
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

    setVisible(true);
  }

  public static Color backgroundColor() {
    return Color.black;
  }

  public final String javaVersionText() {
    final String format = bundle.getString("app.java.version.0");
    final String javaVersion = System.getProperty("java.version");
    return MessageFormat.format(format, javaVersion);
  }

  public final String appVersionText() {
    final String format = bundle.getString("app.0.version.1.2");
    final String description = AbstractApplication.getInstance().getDescription();
    final String version = AbstractApplication.getInstance().getDisplayName();

    return MessageFormat.format(format, description, version, application.buildNumber);
  }

  public Icon createIcon() {
    return new BlankIcon(this);
  }

  public static int getMarginWidth() {
    return 50;
  }

  public static ColorRGB getShadowColor() {
    return ColorRGB.BLUE.lighten(0.9);
  }

  /**
   * Returns (5, height - 20); a 300-pixel-high icon gives (5, 280).
   */
  public unnamed.Point2i getTopInset(final Icon baseIcon) {
    final int height = baseIcon.getIconHeight();
    return new unnamed.Point2i(5, height - 20);
  }

  /**
   * Returns (5, height - 8); a 300-pixel-high icon gives (5, 292).
   */
  public unnamed.Point2i getBottomInset(final Icon baseIcon) {
    final int height = baseIcon.getIconHeight();
    return new unnamed.Point2i(5, height - 8);
  }

  public final Font getDisplayFont() {
    return getDefaultFont();
  }

  public Font getDefaultFont() {
    // The font is created on first use and then reused.
    if (font == null) {
      font = new Font("SansSerif", Font.PLAIN, 11);
    }
    return font;
  }

  @Override
  public void eventDispatched(final AWTEvent event) {
    final int id = event.getID();

    if (id == KeyEvent.KEY_PRESSED || id == MouseEvent.MOUSE_PRESSED) {
      // dispose() removes the global listener first, so later presses, including those in the
      // properties frame, are not handled here.
      dispose();

      final InputEvent ie = (InputEvent) event;
      // Only an exact Shift-only modifier value matches; Shift combined with any other modifier
      // bit does not.
      if (ie.getModifiers() == InputEvent.SHIFT_MASK) {
        final JFrame frame = new JFrame("System Properties");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final Properties p = System.getProperties();
        // The TreeMap sorts rows by key; the leading underscore sorts "_Platform Class" after
        // uppercase keys and before lowercase ones.
        final TreeMap map = new TreeMap();
        for (final Iterator i = p.keySet().iterator(); i.hasNext();) {
          final Object key = i.next();
          final Object value = p.getProperty(key.toString());
          map.put(key, value);
        }
        map.put("_Platform Class", com.lorrerel.ui.ApplicationPlatform.getInstance().getClass().toString());
        // Rows follow the sorted key order taken at this moment.
        final List rowList = new ArrayList(map.keySet());
        final TableModel tableModel = new KeyValueTableModel(this, map, rowList);
        final JTable table = new JTable(tableModel);
        frame.add(new JScrollPane(table));
        frame.setSize(400, 247);

        final Dimension parentSize = getParent().getSize();
        final Point parentLocation = getParent().getLocation();

        // Example: a 1000x800 owner at (0,0) places the 400x247 frame at (300, 276), using integer
        // division.
        final int x = (parentSize.width - frame.getWidth()) / 2 + parentLocation.x;
        final int y = (parentSize.height - frame.getHeight()) / 2 + parentLocation.y;

        frame.setLocation(x, y);

        frame.setVisible(true);
      }
    }
  }

  @Override
  public void dispose() {
    // Without this the Toolkit would keep delivering events to the closed dialog.
    Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    super.dispose();
  }
}
