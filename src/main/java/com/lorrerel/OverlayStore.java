/*
 * Stages attribute changes per AttributeMap in overlay maps without touching the holders, then
 * applies all staged values at once as a single undoable edit. setOverlay records values,
 * getOverlay and getOverlays read the effective view with staged values over the holder's own, and
 * createEdit writes staged values into the holders. Every static helper accepts a null store and
 * then works directly on the holder.
 */
package com.lorrerel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

public final class OverlayStore {
  /**
   * Maps each holder to a LinkedHashMap from staged key to value, keeping keys in staging order.
   */
  private HashMap overlays = new HashMap();

  public final UndoableEdit createEdit() {
    OverlayEdit edit = new OverlayEdit();
    Map overlayHash = overlays;
    edit.changes = new ArrayList();
    for (AttributeMap holder : (Set<AttributeMap>) overlayHash.keySet()) {
      Map overlay = (Map) overlayHash.get(holder);
      for (String key : (Set<String>) overlay.keySet()) {
        Object oldValue = holder.get(key);
        Object newValue = overlay.get(key);
        // Keys whose staged value already matches the holder produce no change and are not
        // written.
        if (WeightedChooser.notEqual(oldValue, newValue)) {
          OverlayChange change = new OverlayChange(edit, holder, key, oldValue, newValue);
          edit.changes.add(change);
          holder.setValue(key, newValue);
        }
      }
    }
    return edit;
  }

  /**
   * Returns whether the effective value changed; e.g. staging 5 where the holder already has 5 and
   * nothing is staged returns false and creates no overlay.
   */
  public static boolean setOverlay(OverlayStore overlayStore, AttributeMap holder, String key, Object value) {
    boolean changed;
    if (overlayStore == null) {
      changed = holder.setValue(key, value);
    } else {
      changed = false;
      HashMap overlay;
      if ((overlay = (HashMap) overlayStore.overlays.get(holder)) == null) {
        if (WeightedChooser.notEqual(value, holder.get(key))) {
          overlay = new LinkedHashMap();
          overlayStore.overlays.put(holder, overlay);
          overlay.put(key, value);
          changed = true;
        }
      } else {
        // A key that is already staged compares against the staged value, not the holder's.
        if (overlay.containsKey(key)) {
          if (WeightedChooser.notEqual(value, overlay.get(key))) {
            overlay.put(key, value);
            changed = true;
          }
        } else {
          if (WeightedChooser.notEqual(value, holder.get(key))) {
            overlay.put(key, value);
            changed = true;
          }
        }
      }
    }
    return changed;
  }

  public static Object getOverlay(OverlayStore overlayStore, AttributeMap holder, String key) {
    Object result;
    if (overlayStore == null) {
      result = holder.get(key);
    } else {
      HashMap overlay;
      if ((overlay = (HashMap) overlayStore.overlays.get(holder)) != null && overlay.containsKey(key)) {
        result = overlay.get(key);
      } else {
        result = holder.get(key);
      }
    }
    return result;
  }

  public static Map getOverlays(OverlayStore overlayStore, AttributeMap holder) {
    Map result;
    if (overlayStore == null) {
      result = holder.getValues();
    } else {
      HashMap newResult = new LinkedHashMap();
      Map baseProperties;
      if ((baseProperties = holder.getValues()) != null) {
        newResult.putAll(baseProperties);
      }
      HashMap diffProperties;
      if ((diffProperties = (HashMap) overlayStore.overlays.get(holder)) != null) {
        // Applied second, so staged values override the holder's values for the same key.
        newResult.putAll(diffProperties);
      }
      result = newResult;
    }
    return result;
  }
}
