/*
 * Static Swing helpers: background colours that follow the enabled state, readable names for event
 * ids, panel wrapping, window centering, keyboard bindings for dialogs and frames, a message
 * dialog whose "don't show again" choice is kept in Preferences, and arrow keys that collapse a
 * selection. The binding helpers write into the content pane's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
 * maps, so the keys work wherever focus sits inside the window.
 */
package com.lorrerel.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class UiUtils {
  private UiUtils() {
  }

  // grab the background properties of labels (used when enabled=false) and text fields (used when enabled=true)
  static final Color labelBackground = UIManager.getDefaults().getColor("Label.background");
  /**
   * Read once when the class loads, so a later look-and-feel change is not reflected in either
   * colour.
   */
  static Color textFieldBackground = UIManager.getDefaults().getColor("TextField.background");

  public static void addEnabledBackgroundListener(JTextComponent component) {
    // Only the background follows later changes; the current colour is not adjusted when the
    // listener is added.
    component.addPropertyChangeListener("enabled", new EnabledBackgroundListener(component));
  }

  /**
   * Translates a event.getID() value into a string
   */
  public static String getEventName(AWTEvent event) {
    // Only the ids listed here get names, so for example WINDOW_OPENED falls to the default.
    // KEY_PRESSED and KEY_TYPED are padded to the 12 characters of KEY_RELEASED so that logged
    // names line up.
    switch (event.getID()) {

      // Window Events
      case WindowEvent.WINDOW_ACTIVATED:
        return "WINDOW_ACTIVATED";
      case WindowEvent.WINDOW_CLOSED:
        return "WINDOW_CLOSED";
      case WindowEvent.WINDOW_CLOSING:
        return "WINDOW_CLOSING";
      case WindowEvent.WINDOW_DEACTIVATED:
        return "WINDOW_DEACTIVATED";
      case WindowEvent.WINDOW_DEICONIFIED:
        return "WINDOW_DEICONIFIED";
      case WindowEvent.WINDOW_GAINED_FOCUS:
        return "WINDOW_GAINED_FOCUS";
      case WindowEvent.WINDOW_ICONIFIED:
        return "WINDOW_ICONIFIED";

      // Key Events
      case KeyEvent.KEY_PRESSED:
        return "KEY_PRESSED ";
      case KeyEvent.KEY_RELEASED:
        return "KEY_RELEASED";
      case KeyEvent.KEY_TYPED:
        return "KEY_TYPED   ";

      // Mouse Events
      case MouseEvent.MOUSE_CLICKED:
        return "MOUSE_CLICKED";
      case MouseEvent.MOUSE_DRAGGED:
        return "MOUSE_DRAGGED";
      case MouseEvent.MOUSE_ENTERED:
        return "MOUSE_ENTERED";
      case MouseEvent.MOUSE_EXITED:
        return "MOUSE_EXITED";
      case MouseEvent.MOUSE_MOVED:
        return "MOUSE_MOVED";
      case MouseEvent.MOUSE_PRESSED:
        return "MOUSE_PRESSED";
      case MouseEvent.MOUSE_RELEASED:
        return "MOUSE_RELEASED";
      case MouseEvent.MOUSE_WHEEL:
        return "MOUSE_WHEEL";

      // No much else we can do here
      default:
        return "Unknown ID: " + event.getID();
    }
  }

  public static void addToBox(Box box, JComponent component) {
    // Wrapping in a BorderLayout centre lets the component stretch to the space the box gives the
    // panel.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(component, BorderLayout.CENTER);
    box.add(panel);
  }

  public static void centerWindow(Window window) {
    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    final Dimension screenSize = toolkit.getScreenSize();
    // Centres against the full screen size, so the window must be sized first. Example: on a
    // 1920x1080 screen an 800x600 window goes to (560, 240).
    window.setLocation((screenSize.width - window.getWidth()) / 2, (screenSize.height - window.getHeight()) / 2);
  }

  public static void bindActions(JDialog dialog, Action[] actions) {
    JComponent contentPane = (JComponent) dialog.getContentPane();
    InputMap im = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap am = contentPane.getActionMap();

    // Actions without an accelerator are skipped. NAME is the action-map key, so two actions with
    // the same name overwrite each other's entry.
    for (Action action : actions) {
      KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
      if (keyStroke != null) {
        Object actionId = action.getValue(Action.NAME);
        am.put(actionId, action);
        im.put(keyStroke, actionId); // bind the accelerator to the action's name
      }
    }
  }

  public static void bindCloseKey(JDialog dialog, KeyStroke keyStroke) {
    UiUtils.bindCloseKeyTo(dialog, (JComponent) dialog.getContentPane(), dialog.getDefaultCloseOperation(), keyStroke);
  }

  public static void bindFrameCloseKey(JFrame frame, KeyStroke keyStroke) {
    UiUtils.bindCloseKeyTo(frame, (JComponent) frame.getContentPane(), frame.getDefaultCloseOperation(), keyStroke);
  }

  /**
   * Escape is always bound, and the optional extra key is bound as well; both map to one action
   * id, so a second call replaces the previous close action.
   */
  private static void bindCloseKeyTo(Window window, JComponent contentPane, int defaultCloseOperation, KeyStroke keyStroke) {
    InputMap im = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap am = contentPane.getActionMap();

    String actionID = "CloseDialog";
    Action action = new CloseAction(defaultCloseOperation, window);
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    if (keyStroke != null) {
      im.put(keyStroke, actionID);
    }
    im.put(escape, actionID);
    am.put(actionID, action);
  }

  public static JPanel wrapInPanel(JComponent comp, String where) {
    JPanel panel = new JPanel(new BorderLayout());

    // Compares by reference, so the BorderLayout constants themselves must be passed; any other
    // value, including CENTER, returns an empty panel without comp.
    if (BorderLayout.NORTH == where) {
      panel.add(comp, BorderLayout.NORTH);
      panel.add(Box.createVerticalGlue(), BorderLayout.SOUTH);
    }
    else if (BorderLayout.SOUTH == where) {
      panel.add(comp, BorderLayout.SOUTH);
      panel.add(Box.createVerticalGlue(), BorderLayout.NORTH);
    }
    else if (BorderLayout.EAST == where) {
      panel.add(comp, BorderLayout.EAST);
      panel.add(Box.createVerticalGlue(), BorderLayout.WEST);
    }
    else if (BorderLayout.WEST == where) {
      panel.add(comp, BorderLayout.WEST);
      panel.add(Box.createVerticalGlue(), BorderLayout.EAST);
    }
    return panel;
  }

  public static void showDontAskAgainDialog(Component parentComponent, String title, String message, Icon icon, String suppressKey, Class ownerClass) {
    // The flag is stored per package of ownerClass under suppressKey + ".suppressed", with the
    // value "Yes" meaning the dialog is skipped.
    Preferences prefs = Preferences.userNodeForPackage(ownerClass);
    String suppressed = prefs.get(suppressKey + ".suppressed", "");
    if (!suppressed.equals("Yes")) {
      JCheckBox suppressCheckBox = new JCheckBox(UIRes.instance.getText("dontShowThisMessageAgain"));

      // display dialog
      JOptionPane.showMessageDialog(parentComponent,
                                    new Object[] { message + "\n ", suppressCheckBox },
                                    title,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    icon);

      // if suppress checkbox was turned on save that in our preferences
      if (suppressCheckBox.isSelected()) {
        // sync writes the flag right away; a storage failure is only printed, and the dialog may
        // then show again later.
        prefs.put(suppressKey + ".suppressed", "Yes");
        try {
          prefs.sync();
        }
        catch (BackingStoreException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void addCaretBoundaryKeys(JTextComponent textField) {
    // The original LEFT action must be fetched before the binding is replaced, or the wrapper
    // would have nothing to fall back to for plain caret movement.
    Object keyboardLeftArrowActionCommand = textField.getInputMap().get(KeyStroke.getKeyStroke("LEFT"));
    final Action keyboardLeftArrowAction = textField.getActionMap().get(keyboardLeftArrowActionCommand);
    String leftArrowAction = "caret-to-start";
    textField.getInputMap().put(KeyStroke.getKeyStroke("LEFT"), leftArrowAction);
    textField.getActionMap().put(leftArrowAction, new CaretToStartAction(textField, keyboardLeftArrowAction));

    // The RIGHT key gets the same treatment: the original action is looked up first and wrapped by
    // CaretToEndAction.
    Object keyboardRightArrowActionCommand = textField.getInputMap().get(KeyStroke.getKeyStroke("RIGHT"));
    final Action keyboardRightArrowAction = textField.getActionMap().get(keyboardRightArrowActionCommand);
    String rightArrowAction = "caret-to-end";
    textField.getInputMap().put(KeyStroke.getKeyStroke("RIGHT"), rightArrowAction);
    textField.getActionMap().put(rightArrowAction, new CaretToEndAction(textField, keyboardRightArrowAction));
  }
}
