/*
 * Builds an action's label, mnemonic, accelerator, icons, tooltip and extension bindings from a
 * resource bundle, using keys formed by appending suffixes such as ".accelerator" or ".iconPath"
 * to a command name, and copies them onto a Swing Action or JMenu. All lookups happen once in the
 * constructor; applyToAction and applyToMenu only copy the stored values. Extension handlers live
 * in static maps that loadExtensions reads during construction, so registerExtension must run
 * before the descriptors that should pick them up are created.
 */
package com.lorrerel.ui;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.FLResources;
import com.lorrerel.UncheckedException;

public class ActionDescriptor {

  private final String text;
  private final int mnemonic;
  /**
   * Holds the position of the '&' marker, or -1; because the marker is stripped, the same position
   * points at the mnemonic letter in the stripped text.
   */
  private final int mnemonicIndex;

  private final KeyStroke accelerator;
  private final Icon icon;
  private final Icon smallIcon;
  private final Icon largeOnIcon;
  private final Icon smallOnIcon;
  private final String tooltip;

  /**
   * Maps each looked-up extension key to its ActionRegistry; it stays null when no extension
   * handler was registered at construction time.
   */
  private Map extensions;

  /**
   * Read only inside loadAccelerator, and only when the menu shortcut key is Ctrl.
   */
  public static boolean strictMode = false;

  /**
   * Both static maps are keyed by the same command suffix and are filled together by
   * registerExtension.
   */
  private static Map extensionHandlers = new HashMap();
  private static Map extensionBundles = new HashMap();

  public ActionDescriptor(String commandName, FLResources resources) {
    this(commandName, resources.getBundle(), resources.getClass());
  }

  private ActionDescriptor(String commandName, ResourceBundle bundle, Class rootClass) {
    this(commandName, bundle, rootClass, null);
  }

  public ActionDescriptor(String commandName, FLResources resources, String... params) {
    this(commandName, resources.getBundle(), resources.getClass(), params);
  }

  private ActionDescriptor(String commandName, ResourceBundle bundle, Class rootClass, String... params) {
    String beforeMarker;

    String nameLabel = FLResources.getLabel(bundle, commandName);
    if (params != null) {
      nameLabel = MessageFormat.format(nameLabel, (Object[]) params);
    }

    // Example "Data &Area": the marker is at 5, the text becomes "Data Area" and the mnemonic is
    // 'A'; "Data " contains 'a', so the mnemonic index is set to 5, the 'A' of "Area". A label
    // ending in '&' makes charAt throw StringIndexOutOfBoundsException.
    final int mnemonicIndicator = nameLabel.indexOf('&');
    this.text = stripMnemonicAt(nameLabel, mnemonicIndicator);
    this.mnemonic = (mnemonicIndicator >= 0) ? (int) Character.toUpperCase(nameLabel.charAt(mnemonicIndicator + 1)) : -1;
    // only set an explicit index when the mnemonic letter also occurs earlier in the label
    this.mnemonicIndex = (this.mnemonic >= 0) && (((beforeMarker = nameLabel.substring(0, mnemonicIndicator)).indexOf(this.mnemonic) >= 0) || (beforeMarker.indexOf(Character.toLowerCase(this.mnemonic)) >= 0)) ? mnemonicIndicator : -1;

    KeyStroke key;
    try {
      // A missing ".accelerator" key, or a Ctrl+Alt combination rejected in strict mode, leaves
      // the action without an accelerator; an unknown key name still propagates as
      // UncheckedException.
      key = loadAccelerator(commandName, bundle);
    }
    catch (MissingResourceException e) {
      key = null;
    }
    catch (ConfigException e) {
      key = null;
    }

    this.accelerator = key;
    // The large and small variants are resolved separately for the normal icon and for the "on"
    // icon.
    this.icon = loadIcon(commandName, ".iconPath", bundle, rootClass);
    this.smallIcon = loadSmallIcon(commandName, ".iconPath", bundle, rootClass);
    this.largeOnIcon = loadIcon(commandName, ".iconOnPath", bundle, rootClass);
    this.smallOnIcon = loadSmallIcon(commandName, ".iconOnPath", bundle, rootClass);

    String toolTip;
    try {
      toolTip = FLResources.getString(bundle, commandName + ".tooltip");
    }
    catch (MissingResourceException e) {
      toolTip = this.text;
    }
    this.tooltip = toolTip;

    loadExtensions(commandName, bundle);
  }

  public final String getText() {
    return this.text;
  }

  public final KeyStroke getAccelerator() {
    return this.accelerator;
  }

  public Icon getIcon() {
    return this.icon;
  }

  public Icon getSmallIcon() {
    return this.smallIcon;
  }

  /**
   * Prefers the "-32" variant of the named resource and falls back to the name as given. When
   * neither loads, or the name has no '.', the result is this.icon: that field is still null
   * during the first call from the constructor, but it already holds the large icon when the "on"
   * icon is loaded. A missing key or a null rootClass gives null.
   */
  private Icon loadIcon(String commandName, String suffix, ResourceBundle bundle, Class rootClass) {
    if (rootClass == null) return null;
    Icon result = this.icon;
    String key = commandName + suffix;
    String resourceName;
    try {
      resourceName = bundle.getString(key);
    }
    catch (MissingResourceException e) { return null; }
    if (resourceName == null) return null;
    String biggerVersion = replaceIconSuffix(resourceName, "-16", "-32");
    if (biggerVersion != null) {
      try {
        result = FLResources.loadIcon(biggerVersion, rootClass);
      }
      catch (MissingResourceException e) {
        try {
          result = FLResources.loadIcon(resourceName, rootClass);
        }
        catch (MissingResourceException e2) {
          // ignore
        }
      }
    }
    return result;
  }

  private Icon loadSmallIcon(String commandName, String suffix, ResourceBundle bundle, Class rootClass) {
    if (rootClass == null) return null;
    // When the "-16" variant cannot be loaded, the result stays the large icon already stored in
    // this.icon.
    Icon result = this.icon;
    String key = commandName + suffix;
    String resourceName;
    try {
      resourceName = bundle.getString(key);
    }
    catch (MissingResourceException e) { return null; }
    if (resourceName == null) return null;
    String smallerVersion = replaceIconSuffix(resourceName, "-32", "-16");
    if (smallerVersion != null) {
      try {
        result = FLResources.loadIcon(smallerVersion, rootClass);
      }
      catch (MissingResourceException e) {
        // ignore
      }
    }
    assert (result != null) : "No small icon for " + commandName + suffix + " (looking for " + smallerVersion + ") from " + rootClass;
    return result;
  }

  @Nullable
  private static String replaceIconSuffix(String resourceName, String fromSuffix, String toSuffix) {
    String result = null;
    final int ext = resourceName.indexOf('.');
    if (ext >= 0) {
      String namePart = resourceName.substring(0, ext);
      if (namePart.endsWith(fromSuffix)) {
        result = namePart.substring(0, namePart.length() - 3) + toSuffix + resourceName.substring(ext);
      }
      else if (namePart.endsWith(toSuffix)) {
        result = resourceName;
      }
      else {
        result = namePart + toSuffix + resourceName.substring(ext);
      }
    }
    return result;
  }

  private KeyStroke loadAccelerator(String commandName, ResourceBundle bundle) throws ConfigException {

    String keyString = commandName + ".accelerator";
    String modifierString = commandName + ".modifier";

    String acceleratorString = FLResources.getString(bundle, keyString);
    String acceleratorCanonicalString = acceleratorString.toUpperCase();

    // Resources name Ctrl; where the platform menu shortcut is another key, the Ctrl bit and the
    // menu-key bit trade places. For example, CTRL|SHIFT becomes META|SHIFT when the menu key is
    // Meta. Without a ".modifier" key the default is CTRL_MASK.
    final int menuKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    int modifiers = FLResources.getInt(bundle, modifierString, InputEvent.CTRL_MASK);
    if (menuKeyMask != InputEvent.CTRL_MASK) {
      // swap the Ctrl bit and the platform's menu shortcut bit
      final boolean usesCtrlMask = ((modifiers & InputEvent.CTRL_MASK) != 0);
      final boolean usesMenuMask = ((modifiers & menuKeyMask) != 0);
      modifiers &= ~(InputEvent.CTRL_MASK | menuKeyMask);
      if (usesCtrlMask) modifiers |= menuKeyMask;
      if (usesMenuMask) modifiers |= InputEvent.CTRL_MASK;
    }
    else if (strictMode) {
      // Strict mode rejects a Ctrl+Alt combination with ConfigException; the constructor catches
      // it and leaves the action without an accelerator.
      if ((modifiers & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) {
        throw new ConfigException(this);
      }
    }

    // Names such as "vk_f5" are upper-cased and resolved by reflection against KeyEvent's static
    // fields; an unknown name throws UncheckedException.
    if (acceleratorCanonicalString.startsWith("VK_")) {
      try {
        final int keyCode = KeyEvent.class.getField(acceleratorCanonicalString).getInt(null);
        return KeyStroke.getKeyStroke(keyCode, modifiers);
      }
      catch (NoSuchFieldException e) {
        throw new UncheckedException(e);
      }
      catch (IllegalAccessException e) {
        throw new UncheckedException(e);
      }
    }

    // The char widens to int, so getKeyStroke(int keyCode, int modifiers) is chosen; upper-casing
    // makes letters match their VK codes, e.g. "s" gives 'S', which equals VK_S.
    if (acceleratorCanonicalString.trim().length() == 1) {
      return KeyStroke.getKeyStroke(acceleratorCanonicalString.charAt(0), modifiers);
    }

    throw new UncheckedException("Unknown Key stroke resource \"" + acceleratorString + "\" for resource " + keyString);
  }

  public static String stripMnemonic(final String label) {
    return stripMnemonicAt(label, label.indexOf('&'));
  }

  /**
   * Removes only the '&' at the given position; any later '&' stays in the text.
   */
  private static String stripMnemonicAt(final String label, final int mnem) {
    if (mnem < 0) return label;
    return label.substring(0, mnem) + label.substring(mnem + 1);
  }

  public final void applyToAction(final Action action) {

    action.putValue(Action.NAME, this.text);
    // putIntValue skips negative values, so an action without a mnemonic gets neither a mnemonic
    // key nor an index.
    putIntValue(action, Action.MNEMONIC_KEY, Character.toUpperCase(this.mnemonic));
    putIntValue(action, "Mnemonic Index", this.mnemonicIndex);

    putObjectValue(action, Action.ACCELERATOR_KEY, this.getAccelerator());
    putObjectValue(action, "Large Icon", this.getIcon());
    putObjectValue(action, Action.SMALL_ICON, this.getSmallIcon());
    putObjectValue(action, "Large On Icon", this.largeOnIcon);
    putObjectValue(action, "Small On Icon", this.smallOnIcon);
    putObjectValue(action, Action.SHORT_DESCRIPTION, this.tooltip);

    // Each extension stores its registry on the action under the extended key and then registers
    // the action with that registry.
    if (this.extensions != null) {
      final Iterator iter = this.extensions.keySet().iterator();
      while (iter.hasNext()) {
        final String extensionCommand = (String) iter.next();
        final ActionRegistry registry = (ActionRegistry) this.extensions.get(extensionCommand);
        action.putValue(extensionCommand, registry);
        registry.register(extensionCommand, action);
      }
    }
  }

  private static void putIntValue(final Action action, final String key, final int value) {
    if ((value) >= 0) {
      action.putValue(key, value);
    }
  }

  private static void putObjectValue(final Action action, final String key, final Object value) {
    if (value != null) {
      action.putValue(key, value);
    }
  }

  public final void applyToMenu(final JMenu menu) {
    menu.setText(this.text);
    final int mnem = this.mnemonicIndex;
    menu.setMnemonic(this.mnemonic);
    try {
      // Swing rejects an index outside the text; that failure is rethrown as UncheckedException
      // with the label and mnemonic in the message.
      if (mnem >= 0) menu.setDisplayedMnemonicIndex(mnem);
    }
    catch (IllegalArgumentException e) {
      throw new UncheckedException("Illegal mnemonic index for name<" + menu.getText() + '>' + " with mnemonic " + (char) this.mnemonic, e);
    }
  }

  /**
   * Only descriptors constructed after this call see the handler; registering the same suffix
   * again replaces both the registry and the resources.
   */
  public static void registerExtension(String commandExtension, ActionRegistry registry, FLResources resources) {
    extensionHandlers.put(commandExtension, registry);
    extensionBundles.put(commandExtension, resources);
  }

  /**
   * For each registered suffix, commandName+suffix is looked up in this bundle and then in the
   * extension's own bundle. The found string, not the suffix, becomes the key; commands without a
   * binding in either bundle are skipped.
   */
  private void loadExtensions(String commandName, ResourceBundle bundle) {
    if (!extensionHandlers.isEmpty()) {
      this.extensions = new HashMap();
      for (Iterator iter = extensionHandlers.keySet().iterator(); iter.hasNext(); ) {
        final String commandExtension = (String) iter.next();
        final FLResources extensionResources = (FLResources) extensionBundles.get(commandExtension);
        try {
          final String extendedKey = lookupString(commandName + commandExtension, bundle, extensionResources);
          extensions.put(extendedKey, extensionHandlers.get(commandExtension));
        }
        catch (MissingResourceException x) {
          // Ignore missing bindings for extensions
        }
      }
    }
  }

  private static String lookupString(final String key, ResourceBundle primary, FLResources backUp) {
    String result;
    try {
      result = primary.getString(key);
    }
    catch (MissingResourceException e) {
      result = backUp.bundle.getString(key);
    }
    return result;
  }
}
